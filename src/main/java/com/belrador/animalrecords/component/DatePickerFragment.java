package com.belrador.animalrecords.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.belrador.animalrecords.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Classe responsável por construir a tela de seleção de datas
 */

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set in onAttach from the host Activity. It receives the formatted date together with this
     * fragment's tag.
     */
    OnDatePickedListener mCallback;

    int _year = 0;
    int _month = 0;
    int _day = 0;

    /**
     * onDateSet delivers a date only while this is true. The pre-Lollipop Cancel button sets it to
     * false, and nothing in this class sets it back.
     */
    boolean hasConfirmed = true;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        //Verifica se a Activity implementa a Interface
        try{
            mCallback = (OnDatePickedListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnTimePickedListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        //Cria uma nova instancia de DatePickerDialog e retorna.

        //Pega a data atual
        Calendar c = Calendar.getInstance();
        //Verifica se há um campo com data previamente definida
        Bundle setDate = getArguments();
        // Bundle.getInt returns 0 for a missing key, so absent keys fall through to today's date
        // below.
        if (setDate != null) {
            _year = setDate.getInt(Utils.TAG_YEAR);
            _month = setDate.getInt(Utils.TAG_MONTH);
            _day = setDate.getInt(Utils.TAG_DAY);
        }
        //Cria DatePickerDialog usando o valor atual
        if (_year == 0 && _month == 0 && _day == 0){
            // A preset counts only if one of the three values is non-zero. The month is zero-based
            // as in Calendar, so 0 is January.
            _year = c.get(Calendar.YEAR);
            _month = c.get(Calendar.MONTH);
            _day = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(), this, _year, _month, _day);

        datePickerDialog.setCancelable(true);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setCalendarViewShown(false);

        //Define limitador de data (futuro) para data de nascimento
        if ("DatePickerNewAnimal".equals(getTag()) || Utils.CALC_AGE.equals(getTag())){
            // Birth dates cannot lie in the future. The extra second keeps the current moment
            // inside the allowed range.
            datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis() + 1000);
        }
        //Define limitador de data (passado) para destacar a data atual/próxima
        if ("DatePickerNotification".equals(getTag()) || "DatePickerReturn".equals(getTag())){
            // Notification and return dates start from now. The second subtracted keeps the
            // current moment selectable.
            datePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        }

        //Implementa botão cancelar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hasConfirmed = false;
                        }
                    });
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker dpview, int year, int month, int day){
        if (hasConfirmed) {
            Calendar calendar = Calendar.getInstance();
            // The month arrives zero-based from the picker, matching Calendar.set. The time of day
            // stays at the current time.
            calendar.set(year, month, day);

            //Converte a data selecionada em formato legível
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
            // New-animal dates use the short form that Mask.formatDateToDB reads with
            // TYPE_DEFAULT. The long form matches TYPE_DAY_OF_WEEK.
            if ("DatePickerNewAnimal".equals(getTag())) {
                sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            }

            //Devolve a data para a Activity que originou
            if (mCallback != null)
                mCallback.onDatePicked(sdf.format(calendar.getTime()), getTag());
        }
    }

    //Interface para devolver dados para a Activity
    public interface OnDatePickedListener{
        void onDatePicked(String time, String tag);
    }
}

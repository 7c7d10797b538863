package com.belrador.animalrecords.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TimePicker;

import com.belrador.animalrecords.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Classe responsável por construir a tela de seleção de horas
 */

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onAttach from the host Activity. It receives the chosen time.
     */
    OnTimePickedListener mCallback;

    /**
     * -1 marks "no preset" because 0 is a valid hour and minute.
     */
    int _hour = -1, _minute = -1;

    boolean hasConfirmed = true;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        //Verifica se a Activity implementa a Interface
        try{
            mCallback = (OnTimePickedListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnTimePickedListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        //Cria uma nova instancia de TimePickerDialog e retorna.

        //Pega a hora e minuto atuais
        Calendar c = Calendar.getInstance();
        //Verifica se há um campo com hora previamente definida
        Bundle setTime = getArguments();
        if (setTime != null) {
            // getInt returns 0 for a missing key, so arguments without these keys open at 00:00
            // instead of the current time.
            _hour = setTime.getInt("HOUR");
            _minute = setTime.getInt("MINUTE");
        }
        //Cria TimePickerDialog usando o valor atual, caso não tenha tempo definido
        if (_hour == -1 && _minute == -1){
            _hour = c.get(Calendar.HOUR_OF_DAY);
            _minute = c.get(Calendar.MINUTE);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getActivity(), this, _hour, _minute,
                //true indica modo 24h, false 12h.
                true);
        //Implementa botão cancelar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the Cancel button clears hasConfirmed, after which onTimeSet delivers
            // nothing. The flag is never set back to true in this class.
            timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hasConfirmed = false;
                        }
                    });
        }
        return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hour, int minute){
        if (hasConfirmed) {
            //Configura data e tempo
            Calendar calendar = Calendar.getInstance();
            // The date fields are placeholders. Only hour and minute reach the "HH:mm" output,
            // e.g. 9 and 5 give "09:05".
            calendar.set(0, 0, 0, hour, minute);

            //Converte a hora selecionada em formato legível
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

            //Devolve a hora para a Activity que originou
            if (mCallback != null)
                mCallback.onTimePicked(sdf.format(calendar.getTime()));
        }
    }

    //Interface para devolver dados para a Activity
    public interface OnTimePickedListener{
        /**
         * time is "HH:mm" on a 24-hour clock.
         */
        void onTimePicked(String time);
    }
}

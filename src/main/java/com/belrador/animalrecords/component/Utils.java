package com.belrador.animalrecords.component;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.belrador.animalrecords.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers plus keys and ids shared across the app.
 */
public class Utils{

    /**
     * Format ids read by Mask.formatDateFromDB and Mask.formatDateToDB.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DAY_OF_WEEK = 1;
    public static final int TYPE_DAY_WITH_TIME = 2;

    /**
     * These reuse the values 0 and 1 of the format ids. The two sets belong to different
     * parameters and must not be mixed.
     */
    public static final int TYPE_VACCINE = 0;
    public static final int TYPE_MEDICINE = 1;

    public static final String TAG_DAY = "DAY";
    public static final String TAG_MONTH = "MONTH";
    public static final String TAG_YEAR = "YEAR";
    /**
     * This tag also caps DatePickerFragment at the current date.
     */
    public static final String CALC_AGE = "DatePickerCalculateAge";

    public static final String BARCODE_RECEIVER = "BARCODE_RECEIVER";

    public static final String SHARED_PREF = "shared_pref";

    public static final String PREF_BACKUP_DATE = "pref_backup_date";
    public static final String PREF_OWNER_MAP = "pref_owner_map";
    public static final String PREF_USER_PV = "pref_user_pv";

    /**
     * Request code for barcode capture. It must stay distinct from REQUEST_CODE_ASK_PERMISSIONS
     * and other codes handled by the same Activity.
     */
    public static final int RC_BARCODE_CAPTURE = 9001;

    public static final String TAG = "Utils";

    public static final String MEDICINE_NOTIFICATION = "MEDICINE_NOTIFICATION";

    public static final String ANIMAL_ID = "animal_id";
    public static final String MEDICINE_TYPE = "medicine_type";
    public static final String MEDICINE_ID = "medicine_id";
    public static final String OWNER_ID = "owner_id";

    public static void showAlertDialog(String message, Context context){
        //Define objeto AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //Prepara o AlertDialog
        builder.setMessage(message);
        builder.setTitle(R.string.warning);
        builder.setIcon(R.drawable.ic_alert);
        // Only the OK button closes the dialog, and its null listener just dismisses it.
        builder.setCancelable(false);
        //Cria o botão
        builder.setPositiveButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        //Exibe o AlertDialog
        dialog.show();
    }

    public static Bitmap convertUriToBitmap(Uri selectedImage, ContentResolver cR) {
        Bitmap bitmap = null;
        try {
            //Utiliza o Options para definir o tamanho da imagem
            BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels: 4000x3000 becomes
            // 2000x1500.
            optionsBitmap.inSampleSize = 2;
            //Gera o bitmap original
            InputStream stream = cR.openInputStream(selectedImage);
            bitmap = BitmapFactory.decodeStream(stream,
                    new Rect(-1, -1, -1, -1), optionsBitmap);
            stream.close();
        } catch (FileNotFoundException e) {
            // On a missing file, bitmap stays null and is passed on as null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Redimensiona o bitmap para 400x400
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
        // extractThumbnail scales and center-crops to exactly 400x400, so non-square images lose
        // their edges.
        return bitmap;
    }

    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // Files of 2^31 bytes or more do not fit an int array. The cast then changes the
            // value, e.g. 3,000,000,000 becomes negative, and the check below catches it.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            // Throws EOFException if the file holds fewer bytes than the length read above.
            f.readFully(data);
            return data;
        } finally {
            // Closes the file on every path, including a failed size check.
            f.close();
        }
    }

    /**
     * Mostra uma mensagem Toast customizada
     * @param context       Necessário para o objeto Toast
     * @param message    Titulo do toast
     */
    public static void showMessage(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns "years-months" from a birthdate in yyyy-MM-dd or dd-MM-yyyy, with '-' or '/' as
     * separator. Returns "" when fewer than three parts are found.
     */
    public static String calculateAge(String birthdate){
        // Text with neither separator keeps this single empty element and ends at the length check
        // below.
        String[] mBirthdate = {""};
        if (birthdate.contains("-")) {
            mBirthdate = birthdate.split("-");
        } else if (birthdate.contains("/")) {
            mBirthdate = birthdate.split("/");
        }
        if (mBirthdate.length < 3)
            return "";
        //Reorganização da data para formatar de dd para yyyy
        if (mBirthdate[0].length() == 2) {
            String aux = mBirthdate[2];
            mBirthdate[2] = mBirthdate[0];
            mBirthdate[0] = aux;
        }

        //Define o mês e ano de aniversário
        // The one-based month goes into Calendar's zero-based field, so cal lies one month after
        // the birth date; the month added back below makes up for it.
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(mBirthdate[0]), Integer.parseInt(mBirthdate[1]),
                Integer.parseInt(mBirthdate[2]), 0, 0, 0);

        //Define o mês e ano atual
        Calendar current = Calendar.getInstance();

        //Calcula a diferença entre os 2, que será o tempo decorrido.
        long age;
        // Not yet past cal, the animal is under one month old.
        if (current.after(cal))
            age = current.getTimeInMillis() - cal.getTimeInMillis();
        else
            return "0-0";

        //Usa a data decorrida para definir os campos
        current.setTimeZone(TimeZone.getTimeZone("UTC"));
        current.setTimeInMillis(age);
        // The elapsed milliseconds are read as a date after the 1970 epoch, in UTC so that no zone
        // offset moves it, so YEAR minus 1970 gives whole years. A month count of 12 is carried
        // into the year with 0 months.
        if (current.get(Calendar.MONTH) + 1 == 12)
            return current.get(Calendar.YEAR) - 1970 + 1 + "-" + "0"; //12 meses completam mais um ano
        else
            return current.get(Calendar.YEAR) - 1970 + "-" + (current.get(Calendar.MONTH) + 1); //Inicio 1970
    }

    /**
     * Expects "yyyy-MM-dd HH:mm", the stored form from Mask.formatDateToDB with
     * TYPE_DAY_WITH_TIME. Unparseable text counts as past.
     */
    public static boolean isPast(String m_dateReturn) {
        Calendar currentTime = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        //Converte a data para um formato legível
        SimpleDateFormat simpleDF;
        simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            alarmTime.setTime(simpleDF.parse(m_dateReturn));
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return currentTime.after(alarmTime);
    }

    //Remove os alarmes pendentes
    public static void deleteAlarm(long id_medicine, long id_animal, Context context){
        // This PendingIntent must match the scheduled one by action and request code. Extras play
        // no part in Intent matching, so the animal id does not select the alarm. The cast
        // truncates medicine ids beyond int range, so two such ids can share a code.
        Intent myIntent = new Intent(Utils.MEDICINE_NOTIFICATION);
        myIntent.putExtra(Utils.ANIMAL_ID, id_animal);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id_medicine, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancels both the alarm and the PendingIntent itself.
        pendingIntent.cancel();
    }

    public static void markUserPV(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, and its result is ignored.
        sp.edit().putBoolean(PREF_USER_PV, true).commit();
    }

    public static boolean hasUserPV(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_USER_PV, false);
    }

    /**
     * The owner map is on unless the preference was stored as false.
     */
    public static boolean isOwnerMapEnabled(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_OWNER_MAP, true);
    }

    /**
     * Replaces NumberPicker's private mSelectionDivider drawable. If no field has that name
     * nothing changes, and errors are only logged.
     */
    public static void setDividerColor(Context mContext, NumberPicker picker) {
        Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
        for (Field field : numberPickerFields) {
            //Troca o divisor privado do NumberPicker via reflexão
            if (field.getName().equals("mSelectionDivider")) {
                // Required because the field is private.
                field.setAccessible(true);
                try {
                    field.set(picker, ContextCompat.getDrawable(mContext, R.drawable.custom_divider));
                } catch (IllegalArgumentException e) {
                    Log.v(TAG, "Illegal Argument Exception");
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    Log.v(TAG, "Resources NotFound");
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.v(TAG, "Illegal Access Exception");
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    public static boolean hasConnection(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null without an active network. A connection still being
        // set up counts as present.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    //Usado para determinar tipos de cálculos
    public static final int ID_CALC_CONVESION = 0;
    public static final int ID_CALC_DOSAGE = 1;
    public static final int ID_CALC_ANIMAL_AGE = 2;
    public static final int ID_CALC_FLUID_INFUSION = 3;
    public static final int ID_CALC_FLUID_REPLACEMENT = 4;
    public static final int ID_CALC_CONTINUOS_INFUSION = 5;
    public static final int ID_CALC_TRANSFUSION_TOTAL = 6;

    /* Código de requisição usado na checagem de permissões do app */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 10;

}

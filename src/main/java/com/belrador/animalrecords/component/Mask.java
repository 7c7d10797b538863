/*
 * Converts dates between the stored text form (yyyy-MM-dd, or yyyy-MM-dd HH:mm for
 * TYPE_DAY_WITH_TIME) and the display forms selected by the Utils format constants, and builds
 * display text for an age and an address. formatDateFromDB and formatDateToDB are inverses: each
 * parses with one pattern and formats with the other. Both use the device's default locale for
 * month and weekday names. ageFormat expects the "years-months" text that Utils.calculateAge
 * returns.
 */
package com.belrador.animalrecords.component;

import android.content.Context;

import com.belrador.animalrecords.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Classe para tratamento de dados (campo data/hora, idade, endereço)
 * Date > String > Date
 */

public abstract class Mask {

    //Método para formatação de exibição de data e hora
    public static String formatDateFromDB(String dateFromDB, int idFormat) {
        // The calendar's current time is replaced by the parsed value, so it never leaks into the
        // result.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dataFormat;
        // Example with TYPE_DEFAULT: "2020/05/03 10:00" becomes "2020-05-03". For
        // TYPE_DAY_WITH_TIME the text is left whole, so it must already be "yyyy-MM-dd HH:mm".
        if (idFormat != Utils.TYPE_DAY_WITH_TIME) {
            //Remove a hora e substitui / por -, evitando problemas de formatação
            dateFromDB = dateFromDB.split(" ")[0].replaceAll("/", "-");
        }
        // Example: "03-05-2020" has three parts and a four-character last part, so date becomes
        // "2020-05-03". "2020-05-03" ends in a two-character part and is kept as is.
        String date = dateFromDB;
        //Corrige datas no formato brasileiro (dd-MM-yyyy > yyyy-MM-dd)
        if (dateFromDB.split("-").length == 3 && idFormat != Utils.TYPE_DAY_WITH_TIME &&
                dateFromDB.split("-")[2].length() == 4 )
                    date = dateFromDB.split("-")[2] + "-" + dateFromDB.split("-")[1] + "-" +
                            dateFromDB.split("-")[0];

        //Define o tipo de formatação de acordo com o parâmetro passado
        if (idFormat != Utils.TYPE_DAY_WITH_TIME) {
            dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        } else {
            dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        // Text that does not match the pattern, including an empty string, makes parse throw, and
        // callers get "" instead of an exception.
        try {
            calendar.setTime(dataFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        //Altera formato de acordo com o parâmetro passado
        switch (idFormat) {
            // An idFormat that is none of the three constants matches no case, so the yyyy-MM-dd
            // parse pattern is reused and the result stays in ISO form.
            case Utils.TYPE_DEFAULT:
                dataFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                break;
            case Utils.TYPE_DAY_WITH_TIME:
                dataFormat = new SimpleDateFormat("EEEE, dd MMM yyyy - HH:mm", Locale.getDefault());
                break;
            case Utils.TYPE_DAY_OF_WEEK:
                dataFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
                break;
        }
        return dataFormat.format(calendar.getTime());
    }


    //Método para formação do SQL com formato de data ISO 8601
    public static String formatDateToDB(String dateFromDataPicker, int idFormat) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dataFormat;
        // An unknown idFormat falls back to dd-MM-yyyy, the same as TYPE_DEFAULT. The weekday
        // patterns only parse names in the default locale's language.
        switch (idFormat) {
            case Utils.TYPE_DEFAULT:
                dataFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                break;
            case Utils.TYPE_DAY_WITH_TIME:
                dataFormat = new SimpleDateFormat("EEEE, dd MMM yyyy - HH:mm", Locale.getDefault());
                break;
            case Utils.TYPE_DAY_OF_WEEK:
                dataFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
                break;
            default:
                dataFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                break;
        }

        try {
            calendar.setTime(dataFormat.parse(dateFromDataPicker));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        //Formato ISO 8601 gravado no banco
        if (idFormat != Utils.TYPE_DAY_WITH_TIME) {
            // Example with TYPE_DEFAULT: "03-05-2020" is parsed, then written as "2020-05-03".
            dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        } else {
            dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return dataFormat.format(calendar.getTime());
    }

    /**
     * Método para montagem do texto exibido referente à idade, de acordo com o birthdate
     **/
    public static String ageFormat(String birthdate, String age, Context context) {
        //Divide ano e mes para processar
        String[] fullAge = age.split("-");

        // age must hold two integer parts separated by "-". Otherwise parseInt throws, or the
        // array has no second element.
        switch (Integer.parseInt(fullAge[0])){
            case 0:
                fullAge[0] = "";
                break;
            case 1:
                fullAge[0] = fullAge[0] + " " + context.getString(R.string.year);
                break;
            default:
                fullAge[0] = fullAge[0] + " " + context.getString(R.string.years);
                break;
        }
        switch (Integer.parseInt(fullAge[1])){
            case 0:
                fullAge[1] = "";
                break;
            case 1:
                fullAge[1] = fullAge[1] + " " + context.getString(R.string.month);
                break;
            default:
                fullAge[1] = fullAge[1] + " " + context.getString(R.string.months);
                break;
        }
        // Examples: "0-0" returns birthdate alone. "1-0" returns birthdate plus the year text in
        // parentheses, because the empty month part adds nothing. "2-3" joins both parts with the
        // msg_and text.
        if (fullAge[0].contentEquals("") && fullAge[1].contentEquals("")){
            return birthdate;
        } else if (fullAge[0].contentEquals("") || fullAge[1].contentEquals("")){
            return birthdate + " (" + fullAge[0] + fullAge[1] + ")";
        } else {
            return birthdate + " (" + fullAge[0] + " " + context.getString(R.string.msg_and) +
                    " " + fullAge[1] + ")";
        }
    }

    /** Método para montar o endereço do Proprietário */
    public static String addressFormat(String street, String city, String cep) {
        // Each separator is added together with the part that follows it. Example: street "Rua A",
        // city "", cep "12345" gives "Rua A, 12345". None of the three arguments may be null,
        // since contentEquals is called on each.
        String address = "";

        if (!street.contentEquals("")) {
            address = address + street;
        }

        if (!city.contentEquals("")) {
            address = address + " - " + city;
        }

        if (!cep.contentEquals("")) {
            address = address + ", " + cep;
        }

        return address;
    }

}

package com.norbefen.papahoy.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonDateFormater {

    static SimpleDateFormat dateFormater;
    static SimpleDateFormat dateStringFormater;


    /**
     * Turns a timestamp like "2015-03-07T10:20:30" into "07-03-2015". A value that doesn't parse is
     * returned as it is.
     */
    public static String formatearFecha(String sFecha){

        dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        dateStringFormater = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;

        try {
            date = dateFormater.parse(sFecha);
        } catch (ParseException e) {
            e.printStackTrace();
            return sFecha;
        }

        return dateStringFormater.format(date);
    }
}

package galrifen.framework;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Date format dd/MM/yyyy
     */
    public static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * @param date the date to format
     * @param formatDate the SimpleDateFormat pattern
     * @return a date with the format we want
     */
    public static String formatDate(Date date, String formatDate) {
        // The pattern uses the default locale.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(formatDate);
        return simpleFormat.format(date);
    }

    /**
     * Convert string date to Date object
     *
     * @param date in String
     * @param formatDate the SimpleDateFormat pattern
     * @return the parsed date, or null if it cannot be parsed
     */
    public static Date convertToDate(String date, String formatDate) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(formatDate);
        try {
            // SimpleDateFormat is created per call, so this method shares no formatter state
            // across threads.
            return simpleFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("Error:", e.toString());
            return null;
        }
    }
}

/*
 * Small date helpers: they compare two Calendars by calendar day, format timestamps given in
 * seconds, and map a unit code to a suffix string.
 */
package cn.branonex.dratetia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	/**
	 * 比较日期，是否是同一天
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
    public static boolean isSameDay(Calendar a, Calendar b) {
        // Either argument being null counts as not the same day. Each Calendar's fields are read
        // in its own time zone, so year, month and day of month are compared as each one sees
        // them.
        if (a == null || b == null)
            return false;
        boolean sameYear = a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
        boolean sameMonth = a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
        boolean sameDayOfMonth = a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
        return sameYear && sameMonth && sameDayOfMonth;
    }
    
    public static String formatTimestamp(long timestamp, String format) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		// The timestamp is in seconds, and multiplying by 1000 gives the milliseconds Date
		// expects, e.g. 1,000 becomes 1,000,000 ms. A new SimpleDateFormat is built per call, so
		// no formatter is shared between callers.
		return simpleDateFormat.format(new Date(timestamp * 1000));
    }
    
    public static String getUnitSuffix(int unit) {
    	// Codes 0 through 11 each set a string, and any other code leaves the result null.
    	String unitString = null;
    	switch(unit){
        case 0:
        	unitString = "";
        	break;
        case 1:
        	unitString = "";
        	break;
        case 2:
        	unitString = "";
        	break;
        case 3:
        	unitString = "";
        	break;
        case 4:
        	unitString = "";
        	break;
        case 5:
        	unitString = "";
        	break;
        case 6:
        	unitString = "";
        	break;
        case 7:
        	unitString = "";
        	break;
        case 8:
        	unitString = "";
        	break;
        case 9:
        	unitString = "";
        	break;
        case 10:
        	unitString = "";
        	break;
        case 11:
        	unitString = "";
        	break;
    	}
    	return unitString;
    }
}

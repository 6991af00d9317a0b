/*
 * Provides a null-or-empty test and date strings for display. getPastDateString renders times
 * under a week old as a count of days, hours or minutes plus a suffix resource, and other dates in
 * the locale's short date-time form. The three name helpers pick among three string resources by
 * the number's last digit.
 */
package com.mk.uaf.utils;

import android.content.Context;

import com.mk.uaf.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StringUtils {
    public static final SimpleDateFormat BASE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat SHORT_BASE_FORMATTER = new SimpleDateFormat("dd MMM HH:mm");
    private static final long WEEK_MILLIS = 7*24*3600*1000l;

    public static boolean isNullOrEmpty(String value) {
        // The literal text "null" also counts as empty.
        return (value == null) || value.equals("") || value.equals("null");
    }

    public static String getSimpleDateString(Date date) {
    	return SHORT_BASE_FORMATTER.format(date);
    }

    public static String getPastDateString(Context context, Date date) {
        String result = "";
        if (date == null) {
            return result;
        }
        else {
            StringBuilder dateBuilder = new StringBuilder();
            long diff = System.currentTimeMillis() - date.getTime();
            // Negative diffs, meaning dates in the future, and diffs of a week or more take the
            // absolute-format branch.
            if (diff < WEEK_MILLIS && diff >= 0 ) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                // Treating diff as a GMT instant from the epoch splits it into calendar fields;
                // for 1 day 3 hours, DAY_OF_YEAR is 2, so days is 1 and the hour field reads 3.
                cal.setTime(new Date(diff));
                int days = cal.get(Calendar.DAY_OF_YEAR)-1;
                // Only the largest nonzero unit is shown, so 1 day 3 hours prints just the days.
                if (days > 0) {
            		dateBuilder.append(days + " " + getDayName(context, days));
                } else {
                	int hours = cal.get(Calendar.HOUR_OF_DAY);
                	if(hours > 0){
                		if (dateBuilder.length() > 0)
                			dateBuilder.append(" ");
                		dateBuilder.append(hours + " " + getHourName(context, hours));
                	} else {
						int minutes = cal.get(Calendar.MINUTE);
						if (minutes >= 0) {
							if (dateBuilder.length() > 0)
								dateBuilder.append(" ");
							dateBuilder.append(minutes + " " + getMinuteName(context, minutes));
						}
					}
		        }
				dateBuilder.append(" " + context.getResources().getString(R.string.later));
		    } else {
				dateBuilder.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date));
		    }
			result  = dateBuilder.toString();
        }
        return result;
    }

	private static String getHourName(Context context, int hours) {
		String name = "";
		int lastDigit = hours % 10;
		// Numbers 10 to 19 are forced into the default form; 12 uses hour_text while 22 uses
		// hour_text2 and 21 uses hour_text1.
		if (hours / 10 == 1)
			lastDigit = 0;
		if (lastDigit == 1)
			name = context.getString(R.string.hour_text1);
		else if (lastDigit > 1 && lastDigit < 5)
			name = context.getString(R.string.hour_text2);
		else
			name = context.getString(R.string.hour_text);
		return name;
	}

	private static String getMinuteName(Context context, int minutes) {
		String name = "";
		int lastDigit = minutes % 10;
		if (minutes / 10 == 1)
			lastDigit = 0;
		if (lastDigit == 1)
			name = context.getString(R.string.minute_text1);
		else if (lastDigit > 1 && lastDigit < 5)
			name = context.getString(R.string.minute_text2);
		else
			name = context.getString(R.string.minute_text);
		return name;
	}

	private static String getDayName(Context context, int days) {
		String name = "";
		int lastDigit = days % 10;
		// Days have no 10 to 19 case, and a diff under a week keeps days between 1 and 6 here.
		if (lastDigit == 1)
			name = context.getString(R.string.day_text1);
		else if (lastDigit > 1 && lastDigit < 5)
			name = context.getString(R.string.day_text2);
		else
			name = context.getString(R.string.day_text);
		return name;
	}
}

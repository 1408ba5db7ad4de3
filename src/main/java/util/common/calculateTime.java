/*
 * Turns a timestamp into a short relative label: seconds, minutes or hours ago from string
 * resources, or just the month and day once 24 hours or more have passed. The string overload
 * parses the text and passes the result to the Date overload. It returns null if parsing fails.
 */
package util.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.daldetor.commander2.R;

import util.Logger;

public class calculateTime {


    public static String calculateTime(String sDate, Context mContext) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String msg=null;
        try {
            date =  format.parse(sDate);
            msg = calculateTime(date,mContext);
        } catch (Exception e) {
            Logger.log("error->" + e.getMessage());
            e.printStackTrace();
        }
        return msg;
    }

    public static final int SEC = 60;
    public static final int MIN = 60;
    public static final int HOUR = 24;
    public static final int DAY = 30;
    public static final int MONTH = 12;

    public static String calculateTime(Date createdAt,Context mContext) {

        String msg;
        long curTime = System.currentTimeMillis();

        long regTime = createdAt.getTime();

        // Elapsed whole seconds; integer division drops the milliseconds.
        long diffTime = (curTime - regTime) / 1000;

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        String reg_date = formatter.format(createdAt);

        Logger.log("#12133 currentTimeMillis ->" + curTime + ", date.getTime ->" + regTime);
         Logger.log("calculateTime -> " +(diffTime / DAY) + "," +diffTime+"," + DAY + "," + MONTH);
        // Each later test divides diffTime in place, so its unit grows step by step. For example,
        // 7,200 seconds fails this test and becomes 120 minutes, fails the next test and becomes 2
        // hours, giving "2" plus the hour text.
        if (diffTime < SEC) {
            // A createdAt in the future gives a negative difference, which is shown as 0 seconds.
            if ( diffTime < 0 ) diffTime = 0;
            // sec
            msg = diffTime + " "+mContext.getString(R.string.second_ago);
        } else if ((diffTime /= SEC) < MIN) {
            // min
            System.out.println(diffTime);
            msg = diffTime + " "+mContext.getString(R.string.minute_ago);

        } else if ((diffTime /= MIN) < HOUR) {
            // hour
            msg = (diffTime) + " "+mContext.getString(R.string.hour_ago);
        } else if ((diffTime /= HOUR) < DAY) {
            // day
            msg = reg_date;
        } else if ((diffTime / DAY) < MONTH) {
            // month
            msg = reg_date;
        } else {
            // year
            msg = reg_date;
        }

        return msg;


    }
}

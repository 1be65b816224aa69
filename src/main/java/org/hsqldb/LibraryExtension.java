package org.hsqldb;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**    LibraryExtension provides a GMT Timestamp
       without manual variable adjustments
*/
public class LibraryExtension
{
    LibraryExtension()
    {
    }


    /**
     * Subtracts the raw offset, plus one hour whenever the default zone is in daylight time at the
     * call, from the current millis.
     */
    public static Timestamp nowGMT()
    {
        /* this method gets the GMT by manually adjusting the timestamp
           to account for dayLight Savings time as of the instant of call
        */
        // get the default timezone
        TimeZone tzLocal = TimeZone.getDefault();
        // Stays 0 or 1; e.g. raw offset +2h in daylight time takes 10,800,000 ms off in all.
        short dayLightSaving = 0;   // adjustment for daylight savings time
        // find out if dayLight Savings is being observed
        if (tzLocal.inDaylightTime(new Date()))
        {
            // assume a one hour adjustment
            dayLightSaving++;
        }
        // make a date based on local time then convert to gmt
        // using the "raw offset" (i.e. offset not including day light savings)
        return new Timestamp(
                (new GregorianCalendar().getTime().getTime()) -
                (tzLocal.getRawOffset()) -
                (dayLightSaving * 1000 * 60 * 60));
    }
}

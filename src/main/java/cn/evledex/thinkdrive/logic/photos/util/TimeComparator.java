/*
 * Sorts Time objects newest first: a larger obtainTime value comes earlier.
 */
package cn.evledex.thinkdrive.logic.photos.util;

import java.util.Comparator;

public class TimeComparator implements Comparator<TimeComparator.Time> {
    @Override
    public int compare(Time lhs, Time rhs) {
        long time1 = lhs.obtainTime();
        long time2 = rhs.obtainTime();
        // Explicit comparisons avoid subtracting longs, which could overflow the int result.
        if (time1 > time2)
            return -1;
        else if (time1 < time2)
            return 1;
        else
            return 0;
    }

    public interface Time {
        long obtainTime();
    }
}

/*
 * Checks TimeUtil's date and video-time formats and DataUtil's two-decimal prices. Each test runs
 * with the default time zone set to Asia/Shanghai (UTC+8), so the expected clock times hold on any
 * machine.
 */
package com.galvenex.happylife.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The first commit's time and money formats (news dates, video times, prices). */
public class TimeUtilTest {

    private TimeZone zone;

    @Before
    public void china() {
        // Kept so that restore can put back the machine's zone and other tests are not shifted.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void tenDigitsAreSecondsOtherLengthsMilliseconds() {
        // 1263997201 s is 2010-01-20 14:20:01 UTC, which is 22:20:01 at UTC+8. The 13-digit form
        // is the same instant in milliseconds, and the extra 277 ms do not show.
        assertEquals("2010年01月20日 22:20:01", TimeUtil.getStrTime("1263997201"));
        assertEquals("2010年01月20日 22:20:01", TimeUtil.getStrTime("1263997201277"));
        assertEquals("01-20", TimeUtil.getStrTimeMD("1263997201"));
        assertEquals("2010.01.20", TimeUtil.getDStrYMD("1263997201"));
        assertEquals("2010-01-20 22:20:01", TimeUtil.getStrTimeH("1263997201"));
        // The current time in epoch seconds has ten digits.
        assertEquals(10, TimeUtil.getTime().length());
    }

    @Test
    public void nullDateIsEmptyOnlyForTheDayFormats() {
        assertEquals("", TimeUtil.getStrYMD(null));
        assertEquals("", TimeUtil.getDStrYMD(null));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericTimeThrows() {
        TimeUtil.getStrHMS("abc");
    }

    @Test
    public void videoTimeShowsHoursOnlyFromOneHour() {
        // 3725999 ms cuts to 3725 s, which is 1 h 2 min 5 s. 65000 ms is under an hour, so it
        // shows only minutes and seconds.
        assertEquals("1:02:05", TimeUtil.stringForTime(3725999));
        assertEquals("01:05", TimeUtil.stringForTime(65000));
    }

    @Test
    public void pricesKeepTwoDecimals() {
        assertEquals("3.14", DataUtil.keep2(3.14159));
        // Even 0.5 is padded to two decimals.
        assertEquals("0.50", DataUtil.keep2(0.5));
    }
}

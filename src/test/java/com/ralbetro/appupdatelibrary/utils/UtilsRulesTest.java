/*
 * Plain JUnit checks, without Robolectric, of the static helpers in DateUtils, RegexUtils and
 * CollectionUtils and of SphericalUtil distances, each fixing concrete inputs against their
 * expected results.
 */
package com.ralbetro.appupdatelibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.location.SphericalUtil;

import org.junit.Test;

import java.util.List;

/** J30: the date, expiry, regex, list and distance rules the screens rest on. */
public class UtilsRulesTest {

    @Test
    public void datesAreStoredSortableAndShownFormatted() {
        String now = DateUtils.now();
        // Fourteen digits with the largest unit first, so string order matches time order; the
        // compareTo check relies on that.
        assertTrue(now.matches("\\d{14}"));
        assertTrue("19991231235959".compareTo(now) < 0);
        assertEquals("2024-03-15 09:30:05", DateUtils.formatDiffDate("20240315093005"));
        assertEquals("2024-03-15", DateUtils.formatDiffDate("20240315", "yyyy-MM-dd"));
        assertEquals("-", DateUtils.formatDiffDate("-"));
        assertEquals("03/15/2024  09:30:05", DateUtils.formatDetailDate("2024-03-15 09:30:05"));
        // Input too short to parse yields an empty string rather than an exception.
        assertEquals("", DateUtils.formatDetailDate("2024-03"));
        long t = 1710495005000L;
        // The round trip holds only because t has no millisecond part (it ends in 000) and the
        // detail string keeps seconds.
        assertEquals(t, DateUtils.getTimeDetail(DateUtils.getDetailDate(t)));
    }

    @Test
    public void deviceClockAndLoginExpiry() {
        long now = System.currentTimeMillis();
        // 30 s behind passes with a tolerance of 1. Five minutes ahead fails at 1 and passes at
        // 10, so the second argument behaves as minutes of allowed clock drift. Unparsable text
        // returns false.
        assertTrue(DateUtils.isLegitimateTime(DateUtils.getDetailDate(now - 30_000), 1));
        assertFalse(DateUtils.isLegitimateTime(DateUtils.getDetailDate(now + 5 * 60_000), 1));
        assertTrue(DateUtils.isLegitimateTime(DateUtils.getDetailDate(now + 5 * 60_000), 10));
        assertFalse(DateUtils.isLegitimateTime("not a time", 60));

        // With 3600, a time 10 s old is not expired, while 7_200_000 ms (7200 s) old is, so 3600
        // acts as seconds. Zero always counts as expired.
        assertFalse(DateUtils.isExpiresTime(now - 10_000, 3600));
        assertTrue(DateUtils.isExpiresTime(now - 7_200_000, 3600));
        assertTrue(DateUtils.isExpiresTime(0, 3600));
    }

    @Test
    public void loginAccountRegexes() {
        assertTrue(RegexUtils.isEmail("first.last@mail.example.com"));
        assertFalse(RegexUtils.isEmail("first@mail"));
        assertFalse(RegexUtils.isEmail("13800138000"));
        assertTrue(RegexUtils.isNumber("13800138000"));
        assertFalse(RegexUtils.isNumber("138-0013"));
        assertFalse(RegexUtils.isNumber(""));
    }

    @Test
    public void permissionListCanGrow() {
        // arraysToList must give a growable list; a fixed-size Arrays.asList would throw on add.
        List<String> list = CollectionUtils.arraysToList("a", "b");
        list.add("c");
        assertEquals(3, list.size());
        assertTrue(CollectionUtils.isEmpty(null));
    }

    @Test
    public void distanceInMetres() {
        // One degree of longitude at the equator: 2π × 6371009 m / 360 ≈ 111195 m, within 1 m.
        assertEquals(111195, SphericalUtil.computeDistanceBetween(new LatLng(0, 0), new LatLng(0, 1)), 1);
        assertEquals(0, SphericalUtil.computeDistanceBetween(new LatLng(22.5, 113.9), new LatLng(22.5, 113.9)), 1e-9);
        // Divided by 1000 to compare in kilometres, with 5 km of tolerance.
        assertEquals(1068, SphericalUtil.computeDistanceBetween(new LatLng(39.9042, 116.4074),
                new LatLng(31.2304, 121.4737)) / 1000, 5);
    }
}

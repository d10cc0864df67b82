package app.solrorix.utils;

import app.solrorix.model.MsTimeZoneNew;

import java.util.Comparator;

/**
 * Orders search matches by zone name, ignoring case. Rows with the same name are ordered by their
 * row id (inTimeZoneId), so a TreeSet drops only a row found twice and keeps different rows that
 * share a name. A null name sorts first.
 */
public class MsTimeZoneComp implements Comparator<MsTimeZoneNew> {

    @Override
    public int compare(MsTimeZoneNew first, MsTimeZoneNew second) {
        String lsFirst = first.getTimeZoneName();
        String lsSecond = second.getTimeZoneName();
        int liResult;
        if (lsFirst == null || lsSecond == null) {
            liResult = (lsFirst == null ? 0 : 1) - (lsSecond == null ? 0 : 1);
        } else {
            liResult = String.CASE_INSENSITIVE_ORDER.compare(lsFirst, lsSecond);
        }
        if (liResult == 0) {
            liResult = Integer.compare(first.getTimeZoneId(), second.getTimeZoneId());
        }
        return liResult;
    }
}

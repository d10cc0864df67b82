/*
 * Holds one legacy zone row as plain fields and accessors, with no logic of its own. Common reads
 * the offset id, the daylight period and the names back through the getters to decide whether
 * daylight time applies and to build popup text.
 */
package app.solrorix.model;

import java.io.Serializable;

/**
 * The time-zone entry of the old database, built by DatabaseManager.getSelectedTimeZonesExisting.
 * It is kept only to carry the old selection, as JSON in preferences, into the new database, so
 * it has the setters that builder uses and the getters its readers use. Gson writes and reads the
 * fields by name, so renaming one breaks a selection saved before.
 */
public class TimeZoneInfo implements Serializable
{
    private int timeZoneId;
    private String timeZoneName;
    private String shortName;
    /**
     * The legacy offset as a double in either encoding. Common.getGmtFromDifference reads 5.30 as
     * fraction 30, so 30 minutes and "GMT+5:30". It reads 5.75 as fraction 75, which is neither 30
     * nor 45, so 0.75 hours, 45 minutes and "GMT+5:45".
     */
    private double gmtDifference;
    private String city;
    private String country;
    private boolean isSelected;
    private boolean isHome;
    /**
     * gmtTime and dlsTime are Java custom zone ids ("GMT+5:30") made by Common.getGmtFromDifference
     * from gmtDifference and dlsGmtDifference.
     */
    private String gmtTime;
    private int daylightSavingID;
    private String dlsTimeZone;
    private String dlsShortName;
    /**
     * Read the same two ways as gmtDifference, with the sign applied last. For -3.5 the absolute
     * value gives 3 hours and fraction 50, which is not 30 or 45, so round(0.5 * 60) = 30 minutes;
     * (3 * 60 + 30) * 60000 is then negated and written "GMT-3:30".
     */
    private double dlsGmtDifference;
    private int startDayNumber;
    private String startDay;
    private String startMonth;
    private String startTime;
    private String endDay;
    private int endDayNumber;
    private String endMonth;
    private String endTime;
    private String dlsTime;
    private boolean isVisible;
    private String stCustomName;
    private int inSequence;
    private boolean isWidget;
    /**
     * The daylight-saving period as Common.getNDayOfMonth builds it ("dd-MMM-yyyy hh:mm:ss"); set
     * only for a zone whose DaylightSavingID is above 0.
     */
    private String startDate;
    private String endDate;
    private boolean isDaylightSavingTimeZone;
    private String displayNameForPopup;

    public int getTimeZoneId()
    {
        return timeZoneId;
    }

    public void setTimeZoneId(int timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneName()
    {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName)
    {
        this.timeZoneName = timeZoneName;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public void setGmtDifference(double gmtDifference)
    {
        this.gmtDifference = gmtDifference;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        this.isSelected = selected;
    }

    public void setHome(boolean home)
    {
        this.isHome = home;
    }

    /**
     * Common.isDaylightSavingTimeZone parses startDate and endDate in the zone of this id. An id
     * that TimeZone.getTimeZone does not recognise yields GMT, so the period is then read in GMT
     * rather than at the zone's offset.
     */
    public String getGmtTime()
    {
        return gmtTime;
    }

    public void setGmtTime(String gmtTime)
    {
        this.gmtTime = gmtTime;
    }

    public void setDaylightSavingID(int daylightSavingID)
    {
        this.daylightSavingID = daylightSavingID;
    }

    /**
     * Common.getDisplayNameForPopup uses this name instead of timeZoneName only when daylight time
     * is requested and this text is non-empty. A null or empty value therefore falls back to the
     * standard name, joined after "City, Country" with " - ".
     */
    public String getDlsTimeZone()
    {
        return dlsTimeZone;
    }

    public void setDlsTimeZone(String dlsTimeZone)
    {
        this.dlsTimeZone = dlsTimeZone;
    }

    public String getDlsShortName()
    {
        return dlsShortName;
    }

    public void setDlsShortName(String dlsShortName)
    {
        this.dlsShortName = dlsShortName;
    }

    public void setDlsGmtDifference(double dlsGmtDifference)
    {
        this.dlsGmtDifference = dlsGmtDifference;
    }

    public void setStartDayNumber(int startDayNumber)
    {
        this.startDayNumber = startDayNumber;
    }

    public void setStartDay(String startDay)
    {
        this.startDay = startDay;
    }

    public void setStartMonth(String startMonth)
    {
        this.startMonth = startMonth;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setEndDay(String endDay)
    {
        this.endDay = endDay;
    }

    public void setEndDayNumber(int endDayNumber)
    {
        this.endDayNumber = endDayNumber;
    }

    public void setEndMonth(String endMonth)
    {
        this.endMonth = endMonth;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getDlsTime()
    {
        return dlsTime;
    }

    public void setDlsTime(String dlsTime)
    {
        this.dlsTime = dlsTime;
    }

    public void setVisible(boolean visible)
    {
        this.isVisible = visible;
    }

    public String getStCustomName()
    {
        return stCustomName;
    }

    public void setStCustomName(String stCustomName)
    {
        this.stCustomName = stCustomName;
    }

    public void setInSequence(int inSequence)
    {
        this.inSequence = inSequence;
    }

    public void setWidget(boolean widget)
    {
        this.isWidget = widget;
    }

    /**
     * Common.isDaylightSavingTimeZone treats now, moved by the day difference, as daylight time
     * from this start, included, up to endDate, excluded, both read as "dd-MMM-yyyy HH:mm:ss". A
     * text that fails to parse as such a date makes it answer false rather than throw.
     */
    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setDaylightSavingTimeZone(boolean daylightSavingTimeZone)
    {
        this.isDaylightSavingTimeZone = daylightSavingTimeZone;
    }

    public String getDisplayNameForPopup()
    {
        return displayNameForPopup;
    }

    public void setDisplayNameForPopup(String displayNameForPopup)
    {
        this.displayNameForPopup = displayNameForPopup;
    }
}

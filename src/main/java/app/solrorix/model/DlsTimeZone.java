/*
 * Persists one daylight-saving rule as a Realm record: a required zone name, an optional short
 * name, an offset, and a start and an end point, each split into an int date plus day, month and
 * time strings. The class holds no logic, and each method reads or writes exactly one field.
 * Because it extends RealmObject, a managed instance must be read and written through these
 * accessors, and its setters must run inside a write transaction.
 */
package app.solrorix.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class DlsTimeZone extends RealmObject
{
    /**
     * This is a plain int with no primary-key annotation, so Realm does not enforce uniqueness.
     * MsTimeZone has an int field of the same name, but no Realm link joins the two records; any
     * match between them is by equal value.
     */
    private int inDaylightSavingID;

    @Required
    private String stDLSTimeZone;

    private String stDLSTimeZoneShortName;

    /**
     * It is stored as a double, so a fractional offset such as 5.5 fits without rounding.
     */
    private double dcDLSGMTDiff;

    private int inStartDate;

    private String stStartDay;
    private String stStartMonth;
    private String stStartTime;

    private int inEndDate;

    private String stEndDay;
    private String stEndMonth;
    private String stEndTime;

    public int getDaylightSavingID()
    {
        return inDaylightSavingID;
    }

    public void setDaylightSavingID(int daylightSavingId)
    {
        this.inDaylightSavingID = daylightSavingId;
    }

    public String getDLSTimeZone()
    {
        return stDLSTimeZone;
    }

    public void setDLSTimeZone(String DLSTimeZone)
    {
        this.stDLSTimeZone = DLSTimeZone;
    }

    public String getDLSTimeZoneShortName()
    {
        return stDLSTimeZoneShortName;
    }

    public void setDLSTimeZoneShortName(String DLSTimeztone)
    {
        this.stDLSTimeZoneShortName = DLSTimeztone;
    }

    public double getDLSGMTDiff()
    {
        return dcDLSGMTDiff;
    }

    public void setDLSGMTDiff(double GMTDiff)
    {
        this.dcDLSGMTDiff = GMTDiff;
    }

    public int getStartDate()
    {
        return inStartDate;
    }

    public void setStartDate(int startDate)
    {
        this.inStartDate = startDate;
    }

    public String getStartDay()
    {
        return stStartDay;
    }

    public void setStartDay(String stStartDay)
    {
        this.stStartDay = stStartDay;
    }

    public String getStartMonth()
    {
        return stStartMonth;
    }

    public void setStartMonth(String stStartMonth)
    {
        this.stStartMonth = stStartMonth;
    }

    public String getStartTime()
    {
        return stStartTime;
    }

    public void setStartTime(String startTime)
    {
        this.stStartTime = startTime;
    }

    public int getEndDate()
    {
        return inEndDate;
    }

    public void setEndDate(int endDate)
    {
        this.inEndDate = endDate;
    }

    public String getEndDay()
    {
        return stEndDay;
    }

    public void setEndDay(String endDay)
    {
        this.stEndDay = endDay;
    }

    public String getEndMonth()
    {
        return stEndMonth;
    }

    public void setEndMonth(String endMonth)
    {
        this.stEndMonth = endMonth;
    }

    public String getEndTime()
    {
        return stEndTime;
    }

    public void setEndTime(String endTime)
    {
        this.stEndTime = endTime;
    }
}

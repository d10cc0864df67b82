/*
 * Persists one time-zone entry as a Realm record. It has the same list state as MsTimeZone
 * (sequence, custom title and three int flags) but different zone data: a required name, a short
 * name, a string zone id, a city, a country, and a daylight-saving name and short name. It has no
 * offset field and no daylight-saving id, so these records cannot be matched to DlsTimeZone by id.
 * The accessors do no checking, and on managed instances the setters need a write transaction.
 */
package app.solrorix.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class MsTimeZoneNew extends RealmObject
{
    private int inSequence;

    private String stCustomTitle;

    /**
     * As in MsTimeZone, these flags are stored as ints, unlike the booleans in TimeZoneInfoNew, so
     * values other than 0 and 1 pass through unchanged.
     */
    private int flgIsSelected;
    private int flgIsHome;
    private int flgIsWidget;

    /**
     * The int id and the string stTimeZoneId are separate columns, and nothing here keeps them
     * consistent with each other.
     */
    private int inTimeZoneId;

    /**
     * Realm rejects null in this column; every other String field may be null.
     */
    @Required
    private String stTimeZoneName;

    private String stShortName;
    private String stTimeZoneId;

    private String stCity;
    private String stCountry;
    private String stDlsName;
    private String stDlsShortName;

    public String getStDlsShortName()
    {
        return stDlsShortName;
    }

    public void setStDlsShortName(String stDlsShortName)
    {
        this.stDlsShortName = stDlsShortName;
    }

    public String getStDlsName()
    {
        return stDlsName;
    }

    public void setStDlsName(String stDlsName)
    {
        this.stDlsName = stDlsName;
    }

    public String getStTimeZoneId()
    {
        return stTimeZoneId;
    }

    public void setStTimeZoneId(String stTimeZoneId)
    {
        this.stTimeZoneId = stTimeZoneId;
    }

    public int getInSequence()
    {
        return inSequence;
    }

    public void setInSequence(int inSequence)
    {
        this.inSequence = inSequence;
    }

    public String getStCustomTitle()
    {
        return stCustomTitle;
    }

    public void setStCustomTitle(String stCustomTitle)
    {
        this.stCustomTitle = stCustomTitle;
    }

    public int getTimeZoneId()
    {
        return inTimeZoneId;
    }

    public void setTimeZoneId(int inTimeZoneId)
    {
        this.inTimeZoneId = inTimeZoneId;
    }

    public String getTimeZoneName()
    {
        return stTimeZoneName;
    }

    public void setTimeZoneName(String stTimeZoneName)
    {
        this.stTimeZoneName = stTimeZoneName;
    }

    public String getShortName()
    {
        return stShortName;
    }

    public void setShortName(String stShortName)
    {
        this.stShortName = stShortName;
    }

    public String getCity()
    {
        return stCity;
    }

    public void setCity(String stCity)
    {
        this.stCity = stCity;
    }

    public String getCountry()
    {
        return stCountry;
    }

    public void setCountry(String stCountry)
    {
        this.stCountry = stCountry;
    }

    public int getFlgIsSelected()
    {
        return flgIsSelected;
    }

    public void setFlgIsSelected(int flgIsSelected)
    {
        this.flgIsSelected = flgIsSelected;
    }

    public int getFlgIsHome()
    {
        return flgIsHome;
    }

    public void setFlgIsHome(int flgIsHome)
    {
        this.flgIsHome = flgIsHome;
    }

    public int getFlgIsWidget()
    {
        return flgIsWidget;
    }

    public void setFlgIsWidget(int flgIsWidget)
    {
        this.flgIsWidget = flgIsWidget;
    }
}

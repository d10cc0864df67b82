/*
 * Persists one time-zone entry as a Realm record: a required zone name, a short name, an offset, a
 * city and a country. It also holds per-entry list state: a sequence number, a custom title and
 * three flags. Each method is a one-field accessor with no validation, so any value is stored as
 * given, including negatives or null in the optional strings. On a managed instance, setters need
 * an open write transaction.
 */
package app.solrorix.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class MsTimeZone extends RealmObject
{
    /**
     * No code keeps these values unique or contiguous.
     */
    private int inSequence;

    private String stCustomTitle;

    /**
     * The three flags are ints rather than booleans, so any int can be stored, not only 0 or 1.
     * TimeZoneInfoNew holds the matching fields as booleans, and none of these classes converts
     * between the two forms.
     */
    private int flgIsSelected;
    private int flgIsHome;
    private int flgIsWidget;

    private int inTimeZoneId;

    @Required
    private String stTimeZoneName;

    private String stShortName;
    private double dcGMTDifference;
    /**
     * This matches DlsTimeZone only by equal int value; no Realm link connects them.
     */
    private int inDaylightSavingID;
    private String stCity;
    private String stCountry;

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

    public double getGMTDifference()
    {
        return dcGMTDifference;
    }

    public void setGMTDifference(double dcGMTDifference)
    {
        this.dcGMTDifference = dcGMTDifference;
    }

    public int getDaylightSavingID()
    {
        return inDaylightSavingID;
    }

    public void setDaylightSavingID(int inDaylightSavingID)
    {
        this.inDaylightSavingID = inDaylightSavingID;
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

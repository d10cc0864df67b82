/*
 * Carries one time-zone entry as a plain Serializable Java object rather than a Realm record, so
 * instances are unmanaged and free of Realm's transaction and thread rules. It mirrors the fields
 * of MsTimeZoneNew but holds the flags as booleans. It also adds display state (visible, checked,
 * popup name and a daylight-saving flag) that the Realm classes do not store. Every method reads
 * or writes one field with no checks.
 */
package app.solrorix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field therefore makes previously serialized instances fail to deserialize.
 */
public class TimeZoneInfoNew implements Serializable
{
    private String timeZoneName;

    private String shortName;

    private String city;

    private String country;

    /**
     * These booleans correspond to the int flags in MsTimeZoneNew. This class has no conversion
     * rule, so the caller decides which int values map to true.
     */
    private boolean isSelected;
    private boolean isHome;
    private boolean isWidget;
    private boolean isVisible;

    /**
     * Only the implicit constructor exists, so every field starts as null, 0 or false until it is
     * set.
     */
    private int timeZoneId;

    /**
     * isChecked, isVisible and displayNameForPopup have no matching column in MsTimeZoneNew.
     */
    private boolean isChecked;

    private String displayNameForPopup;

    private boolean isDaylightSavingTimeZone;

    /**
     * The Realm classes call this field stCustomTitle.
     */
    private String stCustomName;

    private int inSequence;

    private String stTimeZoneId;

    private String stDlsShortName;
    private String stDlsName;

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

    public String getStCustomName()
    {
        return stCustomName;
    }

    public void setStCustomName(String stCustomName)
    {
        this.stCustomName = stCustomName;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }

    public boolean isDaylightSavingTimeZone()
    {
        return isDaylightSavingTimeZone;
    }

    public void setDaylightSavingTimeZone(boolean daylightSavingTimeZone)
    {
        isDaylightSavingTimeZone = daylightSavingTimeZone;
    }

    public String getDisplayNameForPopup()
    {
        return displayNameForPopup;
    }

    public void setDisplayNameForPopup(String displayNameForPopup)
    {
        this.displayNameForPopup = displayNameForPopup;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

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
        isSelected = selected;
    }

    public boolean isHome()
    {
        return isHome;
    }

    public void setHome(boolean home)
    {
        isHome = home;
    }

    public boolean isWidget()
    {
        return isWidget;
    }

    public void setWidget(boolean widget)
    {
        isWidget = widget;
    }
}

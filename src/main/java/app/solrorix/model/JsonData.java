package app.solrorix.model;

/**
 * One entry of a backup file as read back for a restore. Every value is kept as the text
 * BackUpService wrote, so timeZoneId must be parsed before use.
 */
public class JsonData
{
    private String timeZoneId;
    private String timeZoneName;
    private String isSelected;
    private String isHome;
    private String stTimeZoneId;

    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId)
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

    public void setIsSelected(String isSelected)
    {
        this.isSelected = isSelected;
    }

    public void setIsHome(String isHome)
    {
        this.isHome = isHome;
    }

    public void setStTimeZoneId(String stTimeZoneId)
    {
        this.stTimeZoneId = stTimeZoneId;
    }
}

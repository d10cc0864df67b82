package app.solrorix.model;

import com.google.api.client.util.DateTime;

import java.io.Serializable;

/**
 * One Calendar event of the shown day, passed between screens in a Bundle. DateTime is
 * Serializable too. An all-day event holds date-only DateTime values.
 */
public class GoogleEvents implements Serializable
{
    private String title;

    private String description;

    /**
     * A colour text that Color.parseColor accepts, taken from R.array.event_color.
     */
    private String color;

    private DateTime startTime;
    private DateTime endTime;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public DateTime getStartTime()
    {
        return startTime;
    }

    public void setStartTime(DateTime startTime)
    {
        this.startTime = startTime;
    }

    public DateTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(DateTime endTime)
    {
        this.endTime = endTime;
    }
}

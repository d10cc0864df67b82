/*
 * Groups zone entries and daylight-saving rules into one Realm record that holds two lists, with a
 * getter and setter for each.
 */
package app.solrorix.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TimeZoneRealmObject extends RealmObject
{
    /**
     * On an unmanaged instance this is null until set; on a managed instance Realm returns its
     * live list.
     */
    private RealmList<MsTimeZone> msTimeZoneList;
    private RealmList<DlsTimeZone> dlsTimeZoneList;

    public RealmList<MsTimeZone> getMsTimeZoneList()
    {
        return msTimeZoneList;
    }

    public void setMsTimeZoneList(RealmList<MsTimeZone> msTimeZoneList)
    {
        this.msTimeZoneList = msTimeZoneList;
    }

    public RealmList<DlsTimeZone> getDlsTimeZoneList()
    {
        return dlsTimeZoneList;
    }

    public void setDlsTimeZoneList(RealmList<DlsTimeZone> dlsTimeZoneList)
    {
        this.dlsTimeZoneList = dlsTimeZoneList;
    }
}

/*
 * Groups MsTimeZoneNew entries into one Realm record; unlike TimeZoneRealmObject, it holds no list
 * of daylight-saving rules.
 */
package app.solrorix.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TimeZoneRealmObjectNew extends RealmObject
{
    private RealmList<MsTimeZoneNew> msTimeZoneList;

    public RealmList<MsTimeZoneNew> getMsTimeZoneList()
    {
        return msTimeZoneList;
    }

    public void setMsTimeZoneList(RealmList<MsTimeZoneNew> msTimeZoneList)
    {
        this.msTimeZoneList = msTimeZoneList;
    }
}

/*
 * Wraps the app's default SharedPreferences file in typed getters and setters, one pair per key
 * named by the string constants below. Each setter opens an editor, writes one value and commits
 * it. Each getter reads its key back with a fixed fallback that is returned until something has
 * been stored. All instances read and write the same store, so a value set through one instance is
 * seen by every other, and clear() wipes it for all of them.
 */
package app.solrorix.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceManager {
    /**
     * These are the keys of the stored values. Each key has to be written and read with a single
     * type, because SharedPreferences getters throw ClassCastException when the stored value has a
     * different type. Being public, these keys can also be used by other code to read or watch the
     * same entries directly.
     */
    public final static String FLAG_DEVICE_REGISTER = "isDeviceRegister";
    public static final String NOTIFICATION_TOKEN = "notificationToken";
    public final static String FLAG_IS_SIGN_IN = "flgIsSignIn";
    public final static String FLAG_DST = "isDST";
    public final static String FLAG_IS_REFRESH = "flgIsRefresh";
    public final static String SELECTED_TIMEZONE = "selectedTimezone";
    public final static String HOME_TIMEZONE_ID = "homeTimeZoneId";
    public final static String CURRENT_BOX_POSITION = "currentBoxPosition";
    public final static String ACCOUNT_NAME = "accountName";
    public final static String FLAG_SHOWCASE = "isDisplayedShowcase";
    public final static String BLOCK_WIDTH = "blockWidth";
    public final static String TITLE_HEIGHT = "titleHeight";
    public final static String SHOWCASEVIEW_X = "showcaseviewx";
    public final static String SHOWCASEVIEW_Y = "showcaseviewy";
    public final static String LAST_BACKUP_TIME = "lastBackUpTime";
    public final static String BACKUP_TIME = "backUpTime";
    public final static String SENT_TOKEN_TO_SERVER = "isTokenSent";
    public final static String LAUNCH_COUNT = "countAppLaunch";
    public static final String HOME_TIME = "homeTime";
    public static final String HOME_DATE = "homeDate";
    public static final String DAY_DIFFERENCE = "dayDifference";
    public static final String LAST_BACKUP_DATA = "lastBackUpDATA";
    public static final String BACKUP_DATA_RESTORE = "backupRestore";
    public static final String BACKUP_DATA_PERMISSIOM_DIALOGUE = "backupPermission";
    public static final String ADD_REFRESH = "addRefresh";
    public final static String BACKUP_DATA_Service_start = "backupServiceStart";
    /**
     * This key is private, so the first-launch flag can only be reached through setFirstTimeLaunch
     * and isFirstTimeLaunch.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";

    /**
     * Handle to the default preferences file. It is assigned once in the constructor, and every
     * accessor below goes through it.
     */
    SharedPreferences moSharedPreferences;

    public SharedPreferenceManager(Context context) {
        // getDefaultSharedPreferences resolves one file per application package. Managers built
        // from different Activities or Services therefore share the same store.
        moSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Removes every entry in the default file, not only the keys listed above, including anything
     * other code stored there. commit() blocks until the change is written.
     */
    public void clear(){
        moSharedPreferences.edit().clear().commit();
    }

    public int getHomeTimeZoneId() {
        if (moSharedPreferences != null) {
            // Returns -1 while no id has been stored. A caller cannot tell that case apart from a
            // stored -1.
            return moSharedPreferences.getInt(HOME_TIMEZONE_ID, -1);
        }
        return -1;
    }

    public void setHomeTimeZoneId(int n) {
        if (moSharedPreferences != null) {
            // Every setter follows this pattern: a fresh editor, one put, then commit(). commit()
            // writes to disk synchronously on the calling thread and returns a success flag, which
            // is not used here.
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(HOME_TIMEZONE_ID, n);
            editor.commit();
        }
    }

    public int getCurrentBoxPosition() {
        if (moSharedPreferences != null) {
            // Uses -1 as the unset value, the same as getHomeTimeZoneId.
            return moSharedPreferences.getInt(CURRENT_BOX_POSITION, -1);
        }
        return -1;
    }


    public void setBackUpTime(String n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(BACKUP_TIME, n);
            editor.commit();
        }
    }

    public String getBackUpTime() {
        if (moSharedPreferences != null) {
            // Falls back to the text "02:00" until setBackUpTime stores a value, so a fresh
            // install reads "02:00" rather than null. The value stays a string and is never parsed
            // here.
            return moSharedPreferences.getString(BACKUP_TIME, "02:00");
        }
        return "02:00";
    }


    public void setLastBackUpTime(String n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(LAST_BACKUP_TIME, n);
            editor.commit();
        }
    }

    /**
     * Stored as an int. getRestoreStatus reads 0 until this has been called, so 0 is the state
     * before any restore status is recorded.
     */
    public void setRestoreStatus(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(BACKUP_DATA_RESTORE, n);
            editor.commit();
        }
    }
    public int getRestoreStatus() {
        if (moSharedPreferences != null) {
            // A stored 0 and a missing entry both come back as 0.
            return moSharedPreferences.getInt(BACKUP_DATA_RESTORE,0);
        }
        return 0;
    }

    /**
     * Written under the key backupServiceStart. getStartSeriveFirst reads false until this is set
     * to true.
     */
    public void setStartSeriveFirst(boolean n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(BACKUP_DATA_Service_start, n);
            editor.commit();
        }
    }
    public boolean getStartSeriveFirst() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getBoolean(BACKUP_DATA_Service_start, false);
        }
        return false;
    }
    public String getLastBackUpTime() {
        if (moSharedPreferences != null) {
            // Returns null, not an empty string, when no last backup time has been saved, so
            // callers need a null check before using the result.
            return moSharedPreferences.getString(LAST_BACKUP_TIME, null);
        }
        return null;
    }
    public void setBackupDialogueStatus(boolean n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(BACKUP_DATA_PERMISSIOM_DIALOGUE, n);
            editor.commit();
        }
    }

    public boolean getBackupDialogueStatus() {
        if (moSharedPreferences != null) {
            // Reads false on a fresh install and after clear(), the same as an explicit false.
            return moSharedPreferences.getBoolean(BACKUP_DATA_PERMISSIOM_DIALOGUE, false);
        }
        return false;
    }
    /**
     * Not tied to the refresh flag. ADD_REFRESH and FLAG_IS_REFRESH are separate keys with
     * different fallbacks: false here, true for isRefresh.
     */
    public void setAddRefresh(boolean n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(ADD_REFRESH, n);
            editor.commit();
        }
    }

    public boolean getAddRefresh() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getBoolean(ADD_REFRESH, false);
        }
        return false;
    }
    /**
     * Stores arbitrary text. getLastBackUpData returns it unchanged, or null if nothing was saved.
     */
    public void setLastBackupData(String n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(LAST_BACKUP_DATA, n);
            editor.commit();
        }
    }

    public String getLastBackUpData() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getString(LAST_BACKUP_DATA, null);
        }
        return null;
    }


    /**
     * Accepts any int, including -1, which getCurrentBoxPosition then reports exactly like an
     * unset position.
     */
    public void setCurrentBoxPosition(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(CURRENT_BOX_POSITION, n);
            editor.commit();
        }
    }

    public String getHomeTime() {
        if (moSharedPreferences != null) {
            // Home time and home date are kept as separate strings with no format enforced, and
            // each reads null until first set. Nothing here keeps the two in step, so a caller
            // that needs both must set both.
            return moSharedPreferences.getString(HOME_TIME, null);
        }
        return null;
    }

    public void setHomeTime(String n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(HOME_TIME, n);
            editor.commit();
        }
    }


    public boolean isDST() {
        if (moSharedPreferences != null) {
            // Reads false until setDST(true) is stored.
            return moSharedPreferences.getBoolean(FLAG_DST, false);
        }
        return false;
    }

    public void setDST(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_DST, b);
            editor.commit();
        }
    }

    public int getBlockWidth() {
        if (moSharedPreferences != null) {
            // Returns 0 until setBlockWidth stores a measurement, so a 0 here can also mean the
            // width was never saved.
            return moSharedPreferences.getInt(BLOCK_WIDTH, 0);
        }
        return 0;
    }

    public void setBlockWidth(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(BLOCK_WIDTH, n);
            editor.commit();
        }
    }

    public int getTitleHeight() {
        if (moSharedPreferences != null) {
            // Uses the same 0 fallback as getBlockWidth, so a 0 can mean the title height was
            // never saved.
            return moSharedPreferences.getInt(TITLE_HEIGHT, 0);
        }
        return 0;
    }

    public void setTitleHeight(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(TITLE_HEIGHT, n);
            editor.commit();
        }
    }

    public boolean isDisplayedShowcase() {
        if (moSharedPreferences != null) {
            // Reads false on a fresh install and after clear().
            return moSharedPreferences.getBoolean(FLAG_SHOWCASE, false);
        }
        return false;
    }

    public void setDisplayedShowcase(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_SHOWCASE, b);
            editor.commit();
        }
    }

    public String getAccountName() {
        if (moSharedPreferences != null) {
            // Returns null until setAccountName stores a name.
            return moSharedPreferences.getString(ACCOUNT_NAME, null);
        }
        return null;
    }

    public void setAccountName(String s) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(ACCOUNT_NAME, s);
            editor.commit();
        }
    }

    public String getSelectedTimezone() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getString(SELECTED_TIMEZONE, "");
        }
        return null;
    }

    public void setSelectedTimezone(String sId) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            // Stores the id string exactly as given. No check against a list of known time zones
            // is made here.
            editor.putString(SELECTED_TIMEZONE, sId);
            editor.commit();
        }
    }

    public int getLaunchCount() {
        if (moSharedPreferences != null) {
            // Reads 0 when nothing is stored. There is no increment method, so a launch is counted
            // by reading, adding one and writing back with setLaunchCount; for example, 3 becomes
            // 4.
            return moSharedPreferences.getInt(LAUNCH_COUNT,0);
        }
        return -1;
    }

    public void setLaunchCount(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(LAUNCH_COUNT, n);
            editor.commit();
        }
    }

    public String getHomeDate() {
        if (moSharedPreferences != null) {
            // Returns null until setHomeDate stores a value. This entry is kept independently of
            // HOME_TIME.
            return moSharedPreferences.getString(HOME_DATE, null);
        }
        return null;
    }

    public void setHomeDate(String b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(HOME_DATE, b);
            editor.commit();
        }
    }


    public boolean isDeviceRegister() {
        if (moSharedPreferences != null) {
            // Reads false until setDeviceRegister(true) is stored. clear() resets it to that
            // state.
            return moSharedPreferences.getBoolean(FLAG_DEVICE_REGISTER, false);
        }
        return false;
    }

    public void setDeviceRegister(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_DEVICE_REGISTER, b);
            editor.commit();
        }
    }

    public String getNotificationToken() {
        if (moSharedPreferences != null) {
            // Returns null until a token has been saved. The token is held as plain text under
            // NOTIFICATION_TOKEN.
            return moSharedPreferences.getString(NOTIFICATION_TOKEN, null);
        }
        return null;
    }

    public void setNotificationToken(String sTokenId) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putString(NOTIFICATION_TOKEN, sTokenId);
            editor.commit();
        }
    }

    public boolean isSignIn() {
        if (moSharedPreferences != null) {
            // Reads false until setSignIn(true) is stored, and again after clear().
            return moSharedPreferences.getBoolean(FLAG_IS_SIGN_IN, false);
        }
        return false;
    }

    public void setSignIn(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_IS_SIGN_IN, b);
            editor.commit();
        }
    }

    public int getDayDifference() {
        if (moSharedPreferences != null) {
            // Holds any int, negative values included. 0 is returned both when the entry is unset
            // and when a difference of 0 was saved.
            return moSharedPreferences.getInt(DAY_DIFFERENCE, 0);
        }
        return 0;
    }

    public void setDayDifference(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(DAY_DIFFERENCE, n);
            editor.commit();
        }
    }

    public boolean isRefresh() {
        if (moSharedPreferences != null) {
            // Unlike most flags here, this one falls back to true. A fresh install therefore reads
            // as needing a refresh until setRefresh(false) is stored.
            return moSharedPreferences.getBoolean(FLAG_IS_REFRESH, true);
        }
        return true;
    }

    public void setRefresh(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_IS_REFRESH, b);
            editor.commit();
        }
    }

    public boolean isPause() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getBoolean(FLAG_IS_REFRESH, true);
        }
        return true;
    }

    public void setPause(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(FLAG_IS_REFRESH, b);
            editor.commit();
        }
    }


    public int getShowCaseViewX() {
        if (moSharedPreferences != null) {
            // X and Y live under separate keys and each reads 0 when unset, so an unsaved point
            // reads as (0, 0).
            return moSharedPreferences.getInt(SHOWCASEVIEW_X, 0);
        }
        return 0;
    }

    /**
     * Only the X coordinate is written. setShowCaseViewY has to be called separately to store a
     * full point.
     */
    public void setShowCaseViewX(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(SHOWCASEVIEW_X, n);
            editor.commit();
        }
    }

    public int getShowCaseViewY() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getInt(SHOWCASEVIEW_Y, 0);
        }
        return 0;
    }

    public void setShowCaseViewY(int n) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putInt(SHOWCASEVIEW_Y, n);
            editor.commit();
        }
    }

    /**
     * Writes the one flag whose key is private, so this is the only way to record that the first
     * launch has passed.
     */
    public void setFirstTimeLaunch(boolean b) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor editor = moSharedPreferences.edit();
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, b);
            editor.commit();
        }
    }

    public boolean isFirstTimeLaunch() {
        if (moSharedPreferences != null) {
            // Reads true until setFirstTimeLaunch(false) is stored. A fresh install, or one after
            // clear(), is therefore treated as a first launch.
            return moSharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
        }
        return false;
    }

}

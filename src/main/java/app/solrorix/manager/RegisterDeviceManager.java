package app.solrorix.manager;

import android.content.Context;

import app.solrorix.utils.Common;
import app.solrorix.utils.HttpConnection;
import app.solrorix.utils.Log;
import app.solrorix.utils.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to register the device with the web service.
 */
public class RegisterDeviceManager {

    public static final String TAG = "RegisterDeviceManager";
    private Context moContext;
    private SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Constructor of the class.
     *
     * @param context             Context passed to the class.
     */
    public RegisterDeviceManager(Context context) {
        this.moContext = context;
        this.moSharedPreferenceManager = new SharedPreferenceManager(moContext);
    }

    /**
     * Posts this device's details to the "UserAdd" service. Returns true only when the response
     * carries flgIsSuccess true; when a detail cannot be read, nothing is posted and false returns.
     */
    public boolean registerDevice() {
        JSONObject loJsonObject = new JSONObject();

        try {
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.EMAIL, Common.getEmailAccount(moContext));
            // The IMEI field is always sent as an empty string.
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.DEVICE_IMEI, "");
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.DEVICE_MODEL, Common.getDeviceModel());
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.ANDROID_OS, Common.getAndroidOs());
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.DEVICE_TIMEZONE, Common.getDeviceTimeZone());
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.DEVICE_DATETIME, Common.getDeviceDateTime());
            // Sent as name.code; for example, version name "1.4" with code 12 gives "1.4.12".
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.APP_VERSION, Common.getVersionName(moContext) + "." + Common.getVersionCode(moContext));
            loJsonObject.put(WebService.RequestParameter.RegisterDevice.NOTIFICATION_TOKEN, moSharedPreferenceManager.getNotificationToken());
        } catch (JSONException e) {
            Log.logException(TAG, e);
            return false;
        } catch (Exception e) {
            Log.logException(TAG, e);
            return false;
        }

        // Post the request to the Web Service Url.
        String lsHttpResponse = HttpConnection.doHttpPost(WebService.getUrl(WebService.Methods.REGISTER_DEVICE), loJsonObject, WebService.CallMethod);

        return parseRegisterDeviceResponse(lsHttpResponse);
    }

    /**
     * Parses the json response and stores the registration state.
     *
     * @param lsResponseString json response string.
     * @return true if registration is success false otherwise.
     */
    public boolean parseRegisterDeviceResponse(String lsResponseString) {
        boolean lbIsSuccess = false;

        Log.i(TAG, "Response-UserAdd: " + lsResponseString);

        try {
            // A response that is not a JSON object throws here. The exception is logged and false
            // is returned.
            JSONObject loJsonObject = new JSONObject(lsResponseString);

            // An empty object counts as failure. A missing flgIsSuccess key throws and also yields
            // false.
            if (loJsonObject.length() > 0) {
                lbIsSuccess = loJsonObject.getBoolean(WebService.ResponseParameter.RegisterDevice.SUCCESS);
            }

            // The stored registration flag is only ever set to true here, never cleared.
            if (lbIsSuccess) {
                moSharedPreferenceManager.setDeviceRegister(true);
            }
        } catch (Exception e) {
            Log.logException(TAG, e);
        }

        return lbIsSuccess;
    }
}

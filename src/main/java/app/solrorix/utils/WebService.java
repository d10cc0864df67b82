package app.solrorix.utils;

public class WebService {

    public static final String TAG = "WebService";
    public static final String BASE_URL = "https://api.clockapp.example/wtc/";

    /**
     * Appends the method name directly, so the base URL must keep its trailing slash. For example,
     * getUrl(Methods.REGISTER_DEVICE) gives BASE_URL followed by "UserAdd". The Java system
     * property "solrorix.webservice.url", when set, replaces BASE_URL (a stand-in server).
     */
    public static String getUrl(String methodName) {
        return System.getProperty("solrorix.webservice.url", BASE_URL) + methodName;
    }

    public static final int CallMethod = 2;


    // Method Names
    public static class Methods {
        public static final String REGISTER_DEVICE = "UserAdd";

    }

    // Response Parameters
    public class ResponseParameter {

        /**
         * Keys read from the register-device reply. The values, not these constant names, are the
         * keys.
         */
        public class RegisterDevice {
            public static final String MESSAGE = "stMessage";
            public static final String SUCCESS = "flgIsSuccess";
        }
    }

    // Request Parameters
    public class RequestParameter {

        /**
         * Keys for the register-device request, in the same prefixed style as the response keys.
         */
        public class RegisterDevice {
            public static final String APP_VERSION = "stAppVersion";
            public static final String ANDROID_OS = "stAndroidOS";
            public static final String EMAIL = "stEmailId";
            public static final String DEVICE_TIMEZONE = "stUserTimezone";
            public static final String NOTIFICATION_TOKEN = "stTokenPushNotification";
            public static final String DEVICE_IMEI = "stIMEI";
            public static final String DEVICE_DATETIME = "dtDeviceDateTime";
            public static final String DEVICE_MODEL = "stDeviceModel";
        }

    }

}

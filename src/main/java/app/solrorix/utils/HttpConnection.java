package app.solrorix.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the app's web service. Network work must not run on the main thread, so callers call
 * this from a background task.
 */
public class HttpConnection {

    private static final String TAG = "HttpConnection";

    /**
     * POSTs body as JSON to url and returns the response text. Returns null when the request
     * fails or the server answers with an error status.
     *
     * @param callMethod the call method of WebService; its only value, WebService.CallMethod (2),
     *                   is this JSON POST, so nothing else is chosen by it.
     */
    public static String doHttpPost(String url, JSONObject body, int callMethod) {
        HttpURLConnection loConnection = null;
        try {
            loConnection = (HttpURLConnection) new URL(url).openConnection();
            loConnection.setRequestMethod("POST");
            loConnection.setDoOutput(true);
            loConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            loConnection.setRequestProperty("Accept", "application/json");

            byte[] laBody = body.toString().getBytes("UTF-8");
            loConnection.setFixedLengthStreamingMode(laBody.length);
            try (OutputStream loOut = loConnection.getOutputStream()) {
                loOut.write(laBody);
            }

            // getInputStream throws for a 4xx or 5xx status, which ends up as null below.
            try (InputStream loIn = loConnection.getInputStream()) {
                ByteArrayOutputStream loResponse = new ByteArrayOutputStream();
                byte[] laBuffer = new byte[4096];
                int liRead;
                while ((liRead = loIn.read(laBuffer)) != -1) {
                    loResponse.write(laBuffer, 0, liRead);
                }
                return loResponse.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.logException(TAG, e);
            return null;
        } finally {
            if (loConnection != null) {
                loConnection.disconnect();
            }
        }
    }
}

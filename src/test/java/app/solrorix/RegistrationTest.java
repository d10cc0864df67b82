/*
 * Runs the app's push-token start and device registration against a local web service. Before each
 * test the server starts on a free port and the app is pointed at it through a system property;
 * after each test the server is stopped and the property cleared. The first test follows the
 * launch: the service the app starts stores the token, and the registration task then posts it and
 * sets the registered flag. The second test checks that a refused answer and an unreachable server
 * each yield false and leave that flag unset.
 */
package app.solrorix;

import android.app.Application;
import android.content.Intent;

import app.solrorix.interfaces.RegisterDeviceAsync;
import app.solrorix.manager.RegisterDeviceManager;
import app.solrorix.manager.SharedPreferenceManager;

import com.google.android.gms.iid.InstanceID;

import localserver.WebServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-22: the push token at start and the device registration with the web service. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Robolectric's application, shared by the preference reads, the token lookup and the
     * registration objects.
     */
    private Application moApp;
    private WebServiceServer moServer;

    @Before
    public void setUp() throws Exception {
        moApp = RuntimeEnvironment.getApplication();
        // Marks the first launch as done, so the launch in the first test does not take the
        // first-launch path.
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
        // Port 0 lets the server take any free port, and port() reports the one it chose.
        moServer = WebServiceServer.start(0);
        // Sends the app's web-service calls to the local server, at an address built from the
        // chosen port.
        System.setProperty("solrorix.webservice.url", "http://127.0.0.1:" + moServer.port() + "/wtc/");
    }

    @After
    public void tearDown() {
        moServer.stop();
        // Clearing the property keeps later test classes from being sent to a server that no
        // longer runs.
        System.clearProperty("solrorix.webservice.url");
    }

    @Test
    public void startGetsTheTokenAndRegistrationPostsItAndStoresTheFlag() throws Exception {
        Launch.launcher();
        // Robolectric records each intent passed to startService, and this takes the first one the
        // launch started.
        Intent loStarted = shadowOf(moApp).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), loStarted.getComponent().getClassName());
        // Android runs the started intent on the service's worker thread.
        Robolectric.buildService(RegistrationIntentService.class, loStarted).create().get().onHandleIntent(loStarted);
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(moApp);
        // Asks for the token again with the same sender id and scope, so equality shows the
        // service stored exactly that token.
        String lsToken = InstanceID.getInstance(moApp).getToken(moApp.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(lsToken, loPrefs.getNotificationToken());

        // get() blocks until the task finishes and returns its result.
        assertTrue(new RegisterDeviceAsync(moApp).execute().get());
        assertTrue(loPrefs.isDeviceRegister());
    }

    @Test
    public void aFailureAnswerOrNoServerGivesFalseAndLeavesTheFlagUnset() throws Exception {
        RegisterDeviceManager loManager = new RegisterDeviceManager(moApp);
        // The server refuses a request without the device's details.
        assertFalse(loManager.parseRegisterDeviceResponse(post("{}")));
        // Once the server is stopped the connection fails, and registerDevice must then report
        // false rather than throw.
        moServer.stop();
        assertFalse(loManager.registerDevice());
        assertFalse(new SharedPreferenceManager(moApp).isDeviceRegister());
    }

    /**
     * Posts fsBody as JSON to the UserAdd address and fails if no answer comes back, so a false
     * from the parser shows a refusal and not a lost connection.
     */
    private String post(String fsBody) throws Exception {
        String lsAnswer = app.solrorix.utils.HttpConnection.doHttpPost(app.solrorix.utils.WebService.getUrl("UserAdd"), new org.json.JSONObject(fsBody), 2);
        assertNotNull(lsAnswer);
        return lsAnswer;
    }
}

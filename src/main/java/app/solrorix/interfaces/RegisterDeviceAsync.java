/*
 * Runs RegisterDeviceManager.registerDevice off the main thread and yields its boolean as the task
 * result; strings passed to execute are ignored.
 */
package app.solrorix.interfaces;

import android.content.Context;
import android.os.AsyncTask;

import app.solrorix.manager.RegisterDeviceManager;

public class RegisterDeviceAsync extends AsyncTask<String, Void, Boolean> {

    private Context moContext;

    public RegisterDeviceAsync(Context context){
        this.moContext = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return new RegisterDeviceManager(moContext).registerDevice();
    }
}

/*
 * Sends the launch to the intro screen or to HomeActivity, depending on the first-launch
 * preference, and then closes itself.
 */
package app.solrorix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.solrorix.manager.SharedPreferenceManager;

public class Splash  extends AppCompatActivity {

    private SharedPreferenceManager moSharedPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView; the flags then draw the splash
        // full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Only logs the current night-mode setting; other values, such as undefined, log nothing.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.i("Splash","Light Mode");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                Log.i("Splash","Dark Mode");
                break;
        }

        moSharedPreferenceManager = new SharedPreferenceManager(this);
        // The intro opens on the first launch (it clears the flag when it leaves), HomeActivity after.
        Intent mainIntent = new Intent(this, moSharedPreferenceManager.isFirstTimeLaunch()
                ? ApplicationIntroActivity.class : HomeActivity.class);
        // Whichever screen opens receives the same "edit" extra, set to false.
        mainIntent.putExtra("edit", false);
        startActivity(mainIntent);

        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

}

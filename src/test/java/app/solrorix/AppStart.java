/*
 * Runs the app's launch path in one Robolectric test and reports the screen it ends on. Splash is
 * built from the package's launch intent, and each activity it or its successors start is built in
 * turn until one starts nothing. The final window's visible texts are then printed depth-first,
 * and when the graphics-mode property is set, the decor view is drawn to a PNG.
 */
package app.solrorix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (README: the start command). It does what the
 * launcher does: the Application comes from the manifest, Splash from the launcher intent, the main
 * looper runs until the next activity shows; then it prints the screen's visible texts and, on x86_64
 * (where Robolectric's native graphics exist), writes target/screen.png.
 */
@RunWith(AppStart.Host.class)
public class AppStart {

    public static class Host extends RobolectricTestRunner {
        static {
            // A static initializer runs when the runner class loads, before the runner is
            // constructed, so the property is already set when this run starts.
            if ("amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        Intent loLauncher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity loActivity = Robolectric.buildActivity(Splash.class, loLauncher).setup().get();
        Intent loNext;
        // Each pass builds the activity named by the last started intent, after the main looper is
        // drained. asSubclass throws if that class is not an Activity.
        while ((loNext = shadowOf(loActivity).getNextStartedActivity()) != null) {
            ShadowLooper.idleMainLooper();
            Class<? extends Activity> loClass = Class.forName(loNext.getComponent().getClassName()).asSubclass(Activity.class);
            loActivity = Robolectric.buildActivity(loClass, loNext).setup().get();
        }
        ShadowLooper.idleMainLooper();
        View loRoot = loActivity.getWindow().getDecorView();
        System.out.println("Screen: " + loActivity.getClass().getSimpleName());
        print(loRoot);
        if (System.getProperty("robolectric.graphicsMode") != null) {
            // The decor view must already have a laid-out size, since createBitmap rejects a zero
            // width or height.
            Bitmap loBitmap = Bitmap.createBitmap(loRoot.getWidth(), loRoot.getHeight(), Bitmap.Config.ARGB_8888);
            loRoot.draw(new Canvas(loBitmap));
            // The path is relative to the working directory, and the target folder must exist for
            // the stream to open.
            File loFile = new File("target/screen.png");
            try (FileOutputStream loOut = new FileOutputStream(loFile)) {
                // PNG is lossless, so the quality of 100 is ignored.
                loBitmap.compress(Bitmap.CompressFormat.PNG, 100, loOut);
            }
            System.out.println("PNG: " + loFile.getAbsolutePath());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Lets the lock screen be driven from the command line. main packs the arguments into a system
 * property, runs the one test method under JUnit and turns the result into the exit code. run
 * builds the activity and applies each step in turn: touches, button clicks, a pause and resume, a
 * screenshot or parsing a record. After each step it drains the main looper and prints one status
 * line through print, which reads the shared Alphabet singleton, the description view and the
 * latest toast.
 */
package org.garnotra.hangullocker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.FileOutputStream;

import org.garnotra.hangullocker.activity.LockScreenActivity;
import org.garnotra.hangullocker.item.Alphabet;
import org.garnotra.hangullocker.item.GeoItem;
import org.garnotra.hangullocker.item.ImageItem;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the lock screen in its host, Robolectric, as a phone does, then plays the user's part, one
 * step per argument: stroke:X,Y;X,Y;... (board pixels), prev, erase, next, close, back, shot:FILE.png,
 * and location:LAT,LNG and image:JSON for the location and image records.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenLauncher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The arguments are joined with spaces here and split on spaces again in run, so an
        // argument that holds a space becomes several steps.
        System.setProperty("launcher.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(LockScreenLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Failure traces go to standard output, and the exit code is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Gives every data source a default MediaInfo, so the shadow player accepts whatever sound
        // resource the activity prepares and plays.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<LockScreenActivity> controller =
                Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity activity = controller.get();
        // Touch events go to the first child of boardLayout, the drawing board, and not to the
        // layout itself.
        View board = ((ViewGroup) activity.findViewById(R.id.boardLayout)).getChildAt(0);
        print("open", activity, null);

        for (String step : System.getProperty("launcher.steps").split(" ")) {
            String record = null;
            if (step.startsWith("stroke:")) {
                String[] points = step.substring(7).split(";");
                for (int i = 0; i < points.length; i++) {
                    String[] xy = points[i].split(",");
                    // The first point is DOWN, the last is UP and any points between are MOVE. For
                    // example, "stroke:10,10;60,10;110,10" sends DOWN(10,10), MOVE(60,10),
                    // UP(110,10). A single point sends only DOWN, because the i == 0 test wins.
                    int action = i == 0 ? MotionEvent.ACTION_DOWN
                            : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                            Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
            } else if (step.startsWith("location:")) {
                String[] latLng = step.substring(9).split(",");
                // Sets the static coordinates that getKnownLocation reads. The record therefore
                // shows the point it returns, which ItemTest shows is a fixed default while either
                // value is 0.
                GeoItem.knownLatitude = Double.parseDouble(latLng[0]);
                GeoItem.knownLongitude = Double.parseDouble(latLng[1]);
                record = GeoItem.getKnownLocation().toString();
            } else if (step.startsWith("image:")) {
                record = new Gson().fromJson(step.substring(6), ImageItem.class).toString();
            } else if (step.equals("back")) {
                // Pausing and then resuming plays the user leaving the screen and coming back,
                // which runs the activity's resume path again.
                controller.pause().resume();
            } else if (step.startsWith("shot:")) {
                View window = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // Draws the whole decor view into an ARGB bitmap of the window's size. PNG is
                // lossless, so the quality value of 100 has no effect.
                window.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(step.substring(5))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Maps prev, erase, next and close to their button ids.
                activity.findViewById(step.equals("prev") ? R.id.activityMain_previousBtn
                        : step.equals("erase") ? R.id.eraserBtn
                        : step.equals("next") ? R.id.activityMain_nextBtn
                        : step.equals("close") ? R.id.activityMain_closebutton : 0).performClick();
            }
            // Runs any work the step posted to the main thread, so the printed state includes its
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            print(step, activity, record);
        }
    }

    private static void print(String step, LockScreenActivity activity, String record) {
        Alphabet alphabet = Alphabet.getInstance();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is read and then cleared, so each line reports only a toast raised by its own
        // step.
        ShadowToast.reset();
        System.out.println(step + (record == null ? "" : " = " + record) + ": index " + alphabet.getCurrentIndex()
                + ", description \"" + ((TextView) activity.findViewById(R.id.alphabet_describe)).getText()
                + "\"" + (toast == null ? "" : ", toast \"" + toast + "\"")
                + ", first gray count " + alphabet.getFirstGrayCount()
                + ", gray count " + alphabet.getGrayCount()
                + ", finishing " + activity.isFinishing());
    }
}

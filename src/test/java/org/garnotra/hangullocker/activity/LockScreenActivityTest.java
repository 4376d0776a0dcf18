/*
 * Checks the lock screen activity through Robolectric. Each test starts from a freshly built
 * activity and a cleared Alphabet singleton. It drives the board with synthetic touch events and
 * the buttons with performClick. Results are read from the shared PaintBoard.mBitmap, the gray
 * counts kept by Alphabet, GrayCountThread's count, toasts, the media player state and the log
 * lines the ad classes write under their own tags.
 */
package org.garnotra.hangullocker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.garnotra.hangullocker.R;
import org.garnotra.hangullocker.item.Alphabet;
import org.garnotra.hangullocker.lib.GrayCountThread;
import org.garnotra.hangullocker.lib.PaintBoard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private ActivityController<LockScreenActivity> controller;
    private LockScreenActivity activity;
    private Alphabet alphabet;

    @Before
    public void setUp() {
        // Alphabet keeps a static instance. Clearing it before each test means the letter index
        // and gray counts from an earlier test do not carry over.
        ReflectionHelpers.setStaticField(Alphabet.class, "instance", null);
        // Any sound the activity loads is accepted by the shadow player and can reach the playing
        // state.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        activity = controller.get();
        alphabet = activity.alphabet;
    }

    @Test
    public void opensOverTheLockScreenOnTheFirstLetter() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        assertEquals("ㄱ (g)", description());
        assertTrue(alphabet.getFirstGrayCount() > 0);
        assertTrue(alphabet.getMediaPlayer().isPlaying());
        // The ad classes log each call under their class name, so the first entry shows a load
        // happened when the activity opened.
        assertEquals("loadAd()", ShadowLog.getLogsForTag("AdView").get(0).msg);
        assertEquals("loadAd()", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void tracingMovesOnOnlyWhenUnder7PercentOfTheGrayIsLeft() {
        // A stroke along the top leaves blue ink but too little gray is covered, so the index
        // stays at 0.
        stroke(10, 10, 60, 10, 110, 10);
        assertEquals(0, alphabet.getCurrentIndex());
        assertTrue(blueCount() > 0);

        cover();
        assertEquals(1, alphabet.getCurrentIndex());
        assertEquals("ㄴ (n)", description());
        assertEquals(0, blueCount());
        // After moving on, the board holds only the new template, so the stored first count equals
        // a fresh count.
        assertEquals(GrayCountThread.getInstance().countGrayPixel(), alphabet.getFirstGrayCount());
        assertTrue(alphabet.getFirstGrayCount() > 0);
    }

    @Test
    public void tracingTheLastLetterShowsAToastAndRedrawsIt() {
        // Thirteen clicks move from index 0 to 13, the last letter.
        for (int i = 0; i < 13; i++) {
            activity.nextBtn.performClick();
        }
        // Finishing the last letter leaves the index at 13, shows the toast and redraws the same
        // template with no ink.
        cover();
        assertEquals("This is the last alphabet.", ShadowToast.getTextOfLatestToast());
        assertEquals(13, alphabet.getCurrentIndex());
        assertEquals(0, blueCount());
        assertEquals(alphabet.getFirstGrayCount(), GrayCountThread.getInstance().countGrayPixel());
    }

    @Test
    public void eraseWipesTheStrokesAndRedrawsTheTemplate() {
        // Erasing must bring the gray count back to the value measured before the stroke, not to a
        // new first count.
        long firstGrayCount = alphabet.getFirstGrayCount();
        stroke(0, 0, 100, 0, 200, 0);
        activity.eraserBtn.performClick();
        assertEquals(0, blueCount());
        assertEquals(firstGrayCount, GrayCountThread.getInstance().countGrayPixel());
        assertEquals(firstGrayCount, alphabet.getFirstGrayCount());
    }

    @Test
    public void previousMovesBackAndStaysOnTheFirst() {
        // Previous at index 0 stays at 0. Two nexts and one previous give 0 → 2 → 1.
        activity.previousBtn.performClick();
        assertEquals(0, alphabet.getCurrentIndex());
        assertTrue(alphabet.getFirstGrayCount() > 0);

        activity.nextBtn.performClick();
        activity.nextBtn.performClick();
        activity.previousBtn.performClick();
        assertEquals(1, alphabet.getCurrentIndex());
        assertEquals("ㄴ (n)", description());
    }

    @Test
    public void nextMovesOnAndStaysOnTheLast() {
        activity.nextBtn.performClick();
        assertEquals(1, alphabet.getCurrentIndex());
        assertEquals("ㄴ (n)", description());

        // This makes 14 clicks in all, one more than index 13 needs, so the index is held at 13.
        for (int i = 0; i < 13; i++) {
            activity.nextBtn.performClick();
        }
        assertEquals(13, alphabet.getCurrentIndex());
        assertEquals("ㅎ (h)", description());
        assertTrue(alphabet.getFirstGrayCount() > 0);
    }

    @Test
    public void closeShowsTheInterstitialLoadsAnotherAndFinishes() {
        activity.closeBtn.performClick();
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("InterstitialAd").forEach(log -> calls.add(log.msg));
        // The expected log order is the load at open, the show on close, then a second load after
        // the ad closes.
        assertEquals(List.of("loadAd()", "show()", "loadAd()"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackRedrawsTheTemplateAndPlaysItsSound() {
        long firstGrayCount = alphabet.getFirstGrayCount();
        MediaPlayer player = alphabet.getMediaPlayer();
        stroke(0, 0, 100, 0, 200, 0);
        // The stroke must first remove some gray, or the restored count would prove nothing.
        assertTrue(GrayCountThread.getInstance().countGrayPixel() < firstGrayCount);

        controller.pause().resume();
        assertEquals(firstGrayCount, GrayCountThread.getInstance().countGrayPixel());
        assertNotSame(player, alphabet.getMediaPlayer());
        // The old player has reached END, so it is released and a new player replaces it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(alphabet.getMediaPlayer().isPlaying());
    }

    @Test
    public void theBoardShowsAGivenPictureAndStrokesLandOnIt() {
        Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        activity.board.setImage(picture);
        // The picture is drawn onto the board's bitmap, so its centre pixel reads red.
        assertEquals(Color.RED, PaintBoard.mBitmap.getPixel(25, 25));
        assertTrue(GrayCountThread.getInstance().countGrayPixel() > 0);

        // The strokes are DOWN and MOVE events with no UP. Ink from (10,10) to (210,10) with the
        // wide pen reaches (25,25).
        activity.board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 10, 0));
        activity.board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 210, 10, 0));
        assertEquals(Color.BLUE, PaintBoard.mBitmap.getPixel(25, 25));
    }

    @Test
    public void grayRatioCheckPassesOnlyUnder7PercentOfAMeasuredTemplate() {
        // With a first count of 0 the check fails, even with no gray left. With a first count of
        // 100, a gray count of 6 passes and 7 fails, so the limit is below 7%.
        alphabet.setFirstGrayCount(0);
        alphabet.setGrayCount(0);
        assertFalse(activity.board.grayRatioCheck());

        alphabet.setFirstGrayCount(100);
        alphabet.setGrayCount(6);
        assertTrue(activity.board.grayRatioCheck());

        alphabet.setGrayCount(7);
        assertFalse(activity.board.grayRatioCheck());
    }

    @Test
    public void countGrayPixelCountsExactGrayOnEvery10thPixel() {
        Bitmap bitmap = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        // Without premultiplying, the half-alpha pixel keeps its exact 217 RGB values.
        bitmap.setPremultiplied(false);
        bitmap.setPixel(0, 0, Color.rgb(217, 217, 217));
        bitmap.setPixel(10, 0, Color.argb(128, 217, 217, 217));
        bitmap.setPixel(20, 0, Color.rgb(218, 217, 217));
        bitmap.setPixel(5, 5, Color.rgb(217, 217, 217));
        bitmap.setPixel(20, 20, Color.rgb(217, 217, 217));
        PaintBoard.mBitmap = bitmap;
        // Only x and y of 0, 10 and 20 are sampled. The three counted pixels are (0,0), (10,0)
        // with half alpha, and (20,20). The 218 pixel at (20,0) is not exact gray, and (5,5) is
        // never sampled.
        assertEquals(3, GrayCountThread.getInstance().countGrayPixel());

        PaintBoard.mBitmap = null;
        // With no bitmap set, the count is 0.
        assertEquals(0, GrayCountThread.getInstance().countGrayPixel());
    }

    private String description() {
        return ((TextView) activity.findViewById(R.id.alphabet_describe)).getText().toString();
    }

    /** Puts a finger down at the first point, moves it through the others and lifts it at the last. */
    private void stroke(float... points) {
        // Points come in x,y pairs. The pair at index 0 is DOWN, the pair at length − 2 is UP and
        // the rest are MOVE. The looper is drained afterwards so that posted gray counting and
        // letter changes finish before the asserts.
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.board.dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke of the 200 px pen over the whole board. */
    private void cover() {
        int w = activity.board.getWidth();
        int h = activity.board.getHeight();
        // The path runs along the top edge, down to the middle and back left, down to the bottom
        // and across to the right, then back left and up to the start.
        stroke(0, 0, w, 0, w, h / 2, 0, h / 2, 0, h, w, h, 0, h, 0, 0);
    }

    /**
     * Counts only pixels that are exactly Color.BLUE across the whole shared board bitmap.
     */
    private int blueCount() {
        int count = 0;
        for (int x = 0; x < PaintBoard.mBitmap.getWidth(); x++) {
            for (int y = 0; y < PaintBoard.mBitmap.getHeight(); y++) {
                if (PaintBoard.mBitmap.getPixel(x, y) == Color.BLUE) {
                    count++;
                }
            }
        }
        return count;
    }
}

/*
 * Counts gray pixels left on PaintBoard's shared static bitmap by sampling it on a 10-pixel grid
 * and matching RGB 217, 217, 217 exactly. PaintBoard calls run, countGrayPixel and stop in
 * sequence on its own thread, and run only logs, so the counting is synchronous. The result is
 * both returned and kept in grayCount.
 */
package org.garnotra.hangullocker.lib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Image의 Gray 픽셀 수 계산
 */

public class GrayCountThread implements Runnable {
    private static final String TAG = GrayCountThread.class.getSimpleName();

    private static GrayCountThread instance;

    private Thread worker;
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Result of the latest countGrayPixel call, reset to 0 at the start of each call.
     */
    long grayCount = 0;

    public GrayCountThread() {
        MyLog.d(TAG, "GrayCountThread()");
    }

    public static GrayCountThread getInstance() {
        MyLog.d(TAG, "getInstance()");

        if(instance == null) {
            synchronized (GrayCountThread.class) {
                if(instance == null) {
                    instance = new GrayCountThread();
                }
            }
        }

        return instance;
    }

    @Override
    public void run() {
        MyLog.d(TAG, "run()");
    }

    public long countGrayPixel() {
        MyLog.d(TAG, "countGrayPixel()");

        grayCount = 0;

        Bitmap mBitmap = PaintBoard.mBitmap;

        // With no bitmap yet, the loops are skipped and the count is 0.
        if (mBitmap != null) {
            int countX = mBitmap.getWidth();
            int countY = mBitmap.getHeight();

            // Only every tenth column and row is read, so a 1080 by 1920 bitmap gives 108 by 192 =
            // 20736 samples.
            for (int rangeX = 0; rangeX < countX; rangeX += 10) {
                for (int rangeY = 0; rangeY < countY; rangeY += 10) {
                    int colorXY = mBitmap.getPixel(rangeX, rangeY);
                    int r = Color.red(colorXY);
                    int g = Color.green(colorXY);
                    int b = Color.blue(colorXY);

                    // Color.rgb forces full alpha on both sides, so alpha is ignored and only an
                    // exact match of all three channels counts.
                    if ((Color.rgb(r, g, b)) == (Color.rgb(217, 217, 217))) {//gray color code
                        grayCount++;
                    }
                }
            }
        }

        MyLog.d(TAG, "grayCount : " + grayCount);
        return grayCount;
    }

    public void start() {
        worker = new Thread(this);
        worker.start();
    }

    public void stop() {
        running.set(false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        MyLog.d(TAG, "finalize()");
    }
}

/*
 * Custom view on which the user traces a letter. It keeps a static backing bitmap, draws the
 * current letter's template into it, adds the user's strokes and copies the bitmap to screen in
 * onDraw. onSizeChanged creates the bitmap through newImage, whose drawBackground call also sets
 * the description, plays the sound and stores the baseline gray count. Each finished stroke
 * recounts gray samples through GrayCountThread, and grayRatioCheck compares that count with the
 * baseline; below 7 percent the board advances the shared Alphabet index, then clears and redraws.
 * Because mBitmap is static, every instance and GrayCountThread share one bitmap.
 */
package org.garnotra.hangullocker.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.garnotra.hangullocker.item.Alphabet;

/**
 * 그림을 그리는 패널
 */

@SuppressLint("AppCompatCustomView")
public class PaintBoard extends View {
    private final String TAG = getClass().getSimpleName();

    // flags used to enable/disable dithering and anti-aliasing
    private final static boolean DITHER_FLAG = true;
    private final static boolean RENDERING_ANTIALIAS = true;
    /**
     * Set true when a stroke ends, and back to false when newImage or setImage replaces the
     * bitmap.
     */
    public boolean changed = false;


    private static PaintBoard instance;
    private Context context;

    Alphabet alphabet = Alphabet.getInstance();

    /**
     * Static so GrayCountThread can read it without a reference to the view. Whichever board last
     * creates a bitmap replaces it for all.
     */
    public static Bitmap mBitmap;
    /**
     * Holds only the stroke in progress. It is rewound on ACTION_UP after its segments are already
     * drawn into the bitmap.
     */
    public final Path mPath = new Path();
    public final Paint mPaint;
    /**
     * Padding in pixels added around each touched point when computing the area to invalidate.
     */
    private int mInvalidateExtraBorder = 10;
    private int mCertainColor = Color.BLACK;
    private float mStrokeWidth = 2f; //선들의 굵기를 설정
    TextView description;

    public Canvas mCanvas;
    float lastX;
    float lastY;
    /**
     * Minimum movement in pixels along x or y before a new curve segment is added.
     */
    static final float TOUCH_TOLERANCE = 8;
    /**
     * End of the last quadratic segment, which is the midpoint between the two previous touch
     * points. The next invalidation rectangle starts from here.
     */
    private float mCurveEndX;
    private float mCurveEndY;

    GrayCountThread grayCountThread;

    public static PaintBoard getInstance(Context context) {
        if(instance == null) {
            synchronized (PaintBoard.class) {
                if(instance == null) {
                    instance = new PaintBoard(context);
                }
            }
        }

        return instance;
    }

    public PaintBoard(Context context) {
        super(context);
        this.context = context;

        new GrayCountThread();
        grayCountThread = GrayCountThread.getInstance();

        MyLog.d(TAG, "PaintBoard()");

        mPaint = new Paint();
        mPaint.setAntiAlias(RENDERING_ANTIALIAS);
        mPaint.setColor(mCertainColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setDither(DITHER_FLAG);

        // This canvas has no bitmap until newImage or setImageSize replaces it.
        mCanvas = new Canvas();

        // -1 marks that no touch has happened yet; touchDown sets real values before any move is
        // processed.
        lastX = -1;
        lastY = -1;

        Log.i("GoodPaintBoard", "initialized.");
    }

    /**
     * The currentIndex parameter appears only in a log line; the image always comes from
     * alphabet.getCurrentAlphabet(). Each call also replaces and starts the letter's sound and
     * recomputes the baseline gray count from mBitmap, so that baseline includes the template only
     * when canvas draws into mBitmap.
     */
    public void drawBackground(Canvas canvas, int currentIndex, TextView description) {
        this.description = description;

        MyLog.d(TAG, "drawBackground()");
        if(canvas != null) {
            MyLog.d(TAG, "canvas: " + canvas + " | curentIndex : " + currentIndex);

            Bitmap bitmapSource = BitmapFactory.decodeResource(getResources(), alphabet.getCurrentAlphabet().getImageId());
            Bitmap bitmap = bitmapSource.copy(bitmapSource.getConfig(), true);
            // Stretches the template over the whole canvas regardless of its aspect ratio, so the
            // gray area scales with the view size.
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mPaint);
        }

        // Play sound of current alphabet
        MyLog.d(TAG, alphabet.getCurrentIndex() + " play!");
        description.setText(alphabet.getCurrentAlphabet().getDescription());

        // setMediaPlayer builds the player for the current letter, so this has to come after any
        // index change.
        alphabet.setMediaPlayer(context);

        if(! alphabet.getMediaPlayer().isPlaying()) {
            alphabet.getMediaPlayer().start();
        }

        // Releases the player as soon as its sound finishes.
        alphabet.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        // Runs last, after the template has been drawn, so the count taken from mBitmap includes
        // it.
        initializeFirstGrayCount();
    }

    /**
     * 색상과 폭을 지정
     * @param mColor - 색상 값
     * @param mPaintSize - 선 굵기 값
     */
    public void updatePaintProperty(int mColor, int mPaintSize) {
        MyLog.d(TAG, "updatePaintProperty()");
        // Width is in pixels; LockScreenActivity passes 200, replacing the 2-pixel default.
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mPaintSize);
    }

    /**
     * 새로운 보드(패널사이즈 변경시 사용)
     * @param width - 화면 너비
     * @param height - 화면 높이
     */
    public void newImage(int width, int height) {
        MyLog.d(TAG, "newImage()");

        // A new ARGB_8888 bitmap starts fully transparent, so any area the template does not cover
        // stays transparent.
        Bitmap img = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(img);

        mBitmap = img;
        mCanvas = canvas;
        // Draws the template into the fresh bitmap and resets the gray baseline for it.
        drawBackground(mCanvas, alphabet.getCurrentIndex(), description);

        changed = false;
        invalidate();
    }

    /**
     * 그림판의 이미지를 바꿈
     * @param newImage - 그려진 것이 있는 비트맵
     */
    public void setImage(Bitmap newImage) {
        MyLog.d(TAG, "setImage()");
        changed = false;
        setImageSize(newImage.getWidth(), newImage.getHeight(), newImage);
        invalidate();
    }

    /**
     * 보드의 사이즈를 변경
     * @param width - 화면 너비
     * @param height - 화면 높이
     * @param newImage - 그려진 것이 있는 비트맵
     */
    public void setImageSize(int width, int height, Bitmap newImage) {
        MyLog.d(TAG, "setImageSize()");

        // The board only grows. For example, an 800 by 600 image on a 1080 by 1920 board yields a
        // 1080 by 1920 bitmap with the image at the top left.
        if(mBitmap != null) {
            if (width < mBitmap.getWidth()) {
                width = mBitmap.getWidth();
            }

            if (height < mBitmap.getHeight()) {
                height = mBitmap.getHeight();
            }
        }

        // Reached with a size below 1 only when no bitmap exists; nothing changes then.
        if (width < 1 || height < 1) {
            return;
        }

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);

        // The template is drawn first and newImage on top of it, so earlier drawing covers the
        // letter where they overlap.
        drawBackground(canvas, alphabet.getCurrentAlphabet().getImageId(), description);

        if (newImage != null) {
            canvas.drawBitmap(newImage, 0, 0, null);
        }

        if (mBitmap != null) {
            // The old bitmap is recycled before the new one replaces it, so it must not be used
            // after this call.
            mBitmap.recycle();
        }

        mBitmap = img;
        mCanvas = canvas;
    }

    /**
     * 그림판의 크기가 변경되었을때 호출됨
     * @param w - 화면 너비
     * @param h - 화면 높이
     * @param oldw - 변경되기 전
     * @param oldh -변경되기 전
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MyLog.d(TAG, "onSizeChanged()");
        // A view with zero width or height gets no bitmap.
        if ((w > 0) && (h > 0)) {
            newImage(w, h);
        }
    }

    /**
     * 화면을 그리기 위해 호출됨
     * @param canvas - 캔버스 객체
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    /**
     * 사용자의 액션 이벤트
     * @param event - 액션 이벤트
     * @return 처리한 액션이면 true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        Rect invalidRect = null;
        // getAction keeps the pointer index bits, so secondary-pointer events match none of the
        // cases and fall into default.
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                invalidRect = touchDown(event);
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                invalidRect = touchMove(event);
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                changed = true;
                // The gray count is taken before touchUp draws the final segment of the stroke.
                grayCountThread.run();
                alphabet.setGrayCount(grayCountThread.countGrayPixel());
                grayCountThread.stop();

                invalidRect = touchUp(event, false);
                result = true;
                mPath.rewind();

                // If the check passes on the last letter, the index stays, a toast is shown, and
                // the same letter is cleared and redrawn.
                if(grayRatioCheck()) {
                    if(alphabet.getCurrentIndex() < alphabet.getEndIndex()) {
                        alphabet.setToNextIndex();
                    } else {
                        Toast.makeText(getContext(), "This is the last alphabet.", Toast.LENGTH_SHORT).show();
                    }

                    // These two steps belong together: clearing erases the template, and
                    // drawBackground restores it for the new index.
                    clearBoard();
                    drawBackground(mCanvas, alphabet.getCurrentIndex(), description);
                }

                break;
            default:
                break;
        }

        // processMove returns an empty rectangle, not null, for short moves, so invalidate is
        // still called.
        if(invalidRect != null) {
            invalidate(invalidRect);
        }

        return result;
    }

    private Rect touchDown(MotionEvent event) {
        MyLog.d(TAG, "touchDown()");
        final float x = event.getX();
        final float y = event.getY();
        lastX = x;
        lastY = y;

        final Rect mInvalidRect = new Rect();
        // Starts a new subpath at the touch point; nothing is drawn until the finger moves at
        // least TOUCH_TOLERANCE.
        mPath.moveTo(x, y);

        final int border = mInvalidateExtraBorder;
        mInvalidRect.set((int) x - border, (int) y - border, (int) x + border, (int) y + border);

        mCurveEndX = x;
        mCurveEndY = y;

        return mInvalidRect;
    }

    private Rect touchMove(MotionEvent event) {
        MyLog.d(TAG, "touchMove()");
        return processMove(event);
    }

    private Rect touchUp(MotionEvent event, boolean cancel) {
        MyLog.d(TAG, "touchUp()");
        // cancel is not read; lifting the finger finishes the stroke exactly like a move.
        return processMove(event);
    }

    private Rect processMove(MotionEvent event) {
        MyLog.d(TAG, "processMove()");
        final float x = event.getX();
        final float y = event.getY();

        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);

        final Rect mInvalidRect = new Rect();

        // Smooths the stroke by using the previous touch point as the curve's control point and
        // the midpoint as its end. With previous (100, 100) and current (110, 104), dx is 10 and
        // at least 8, so quadTo gets control (100, 100) and end (105, 102), and lastX, lastY
        // become (110, 104). Smaller moves on both axes leave lastX and lastY unchanged, so they
        // add up until one axis crosses 8.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            final int borderx = mInvalidateExtraBorder;
            // Starts from the previous curve end, so the rectangle covers the old end, the control
            // point and the new end.
            mInvalidRect.set((int) mCurveEndX - borderx, (int) mCurveEndY - borderx, (int) mCurveEndX + borderx, (int) mCurveEndY + borderx);

            float cX = mCurveEndX = (x + lastX) / 2;
            float cY = mCurveEndY = (y + lastY) / 2;
            mPath.quadTo(lastX, lastY, cX, cY);

            // union with the control point of the new curve
            mInvalidRect.union((int) lastX - borderx, (int) lastY - borderx, (int) lastX + borderx, (int) lastY + borderx);

            // union with the end point of the new curve
            mInvalidRect.union((int) cX - borderx, (int) cY - borderx, (int) cX + borderx, (int) cY + borderx);

            lastX = x;
            lastY = y;
            // The whole stroke path so far is drawn into the bitmap again on each accepted move.
            mCanvas.drawPath(mPath, mPaint);
        }

        return mInvalidRect;
    }

    /**
     *  그림판 보드 리셋
     */
    public void clearBoard() {
        MyLog.d(TAG, "clearBoard()");
        if (mBitmap != null) {
            // The template is gone too until drawBackground runs again.
            mBitmap.eraseColor(Color.TRANSPARENT);
            mPath.reset();
        }
        invalidate();
    }

    /**
     * Gray 색상 비율 체크(7% 미만일 때 성공)
     * @return 통과 여부
     */
    public boolean grayRatioCheck() {
        MyLog.d(TAG, "grayRatioCheck()");
        boolean shouldPass = false;
        long firstGrayCount = alphabet.getFirstGrayCount();
        long nowGrayCount = alphabet.getGrayCount();
        float shouldPassRatio = 0;

        // With a baseline of 0 the check never passes. With a baseline of 2000, a count of 120
        // gives 6 percent and passes, while 140 gives exactly 7 and fails, because the bound is
        // strict.
        if(firstGrayCount > 0) {
            shouldPassRatio = ((float) nowGrayCount / firstGrayCount)*100;
            if(shouldPassRatio < 7.0) {
                shouldPass = true;

                MyLog.d(TAG, "grayRatioCheck() = shouldPass: " + shouldPassRatio + "(" + shouldPass + ")");

                return shouldPass;
            }
        }

        MyLog.d(TAG, "grayRatioCheck() = shouldPass: " + shouldPassRatio + "(" + shouldPass + ")");

        return shouldPass;
    }

    /**
     * 자모의 보드가 처음 출력 될 때, gray 픽셀수 초기화 함수
     */
    public void initializeFirstGrayCount() {
        // run only logs, so the count itself runs synchronously on the calling thread.
        grayCountThread.run();
        alphabet.setFirstGrayCount(grayCountThread.countGrayPixel());
        grayCountThread.stop();
    }

}

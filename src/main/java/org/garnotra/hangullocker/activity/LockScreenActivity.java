/*
 * Shows a letter-tracing board on top of the lock screen. onCreate puts a PaintBoard into the
 * layout, wires the eraser, previous, next and close buttons, and loads a banner ad and an
 * interstitial ad. Every button handler and onResume work through the shared Alphabet singleton's
 * index and then call the board's drawBackground, which redraws the current letter's template,
 * sets the description text, plays the letter's sound and resets the baseline gray count used to
 * judge tracing. The close button shows the interstitial if it is ready and then finishes the
 * activity.
 */
package org.garnotra.hangullocker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.paperdb.Paper;

import org.garnotra.hangullocker.R;
import org.garnotra.hangullocker.item.Alphabet;
import org.garnotra.hangullocker.lib.GrayCountThread;
import org.garnotra.hangullocker.lib.MyLog;
import org.garnotra.hangullocker.lib.PaintBoard;

/**
 * 화면 빌더
 */

public class LockScreenActivity extends AppCompatActivity {
    private static String TAG = LockScreenActivity.class.getSimpleName();
    private InterstitialAd mInterstitialAd;

    PaintBoard board;
    LinearLayout boardLayout;
    Button eraserBtn, soundBtn, previousBtn, nextBtn, closeBtn;
    TextView description;

    Alphabet alphabet = Alphabet.getInstance();

    GrayCountThread grayCountThread;

    /**
     * Default stroke colour and width for the board. The width is in pixels, so 200 paints a wide
     * band over the template.
     */
    int mColor, mSize;

    String save_pattern_key;
    String final_pattern;

    // ad
    private AdView mAdView;

    public LockScreenActivity() {
        new GrayCountThread();
        grayCountThread = GrayCountThread.getInstance();

        mColor = Color.BLUE;
        mSize = 200;

        save_pattern_key = "pattern_code";
        final_pattern = "";

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        MyLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Paper storage has to be initialized with a context before anything reads or writes
        // through Paper.
        Paper.init(this);

        // Lets this window appear on top of the lock screen and asks the system to dismiss a
        // non-secure keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.pattern_screen);

        boardLayout = findViewById(R.id.boardLayout);
        eraserBtn = findViewById(R.id.eraserBtn);
        previousBtn = findViewById(R.id.activityMain_previousBtn);
        nextBtn = findViewById(R.id.activityMain_nextBtn);
        closeBtn = findViewById(R.id.activityMain_closebutton);
        description = findViewById(R.id.alphabet_describe);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each activity builds its own board. The board's backing bitmap only exists once
        // onSizeChanged gives it a nonzero size.
        board = new PaintBoard(this);
        board.setLayoutParams(params);
        board.setPadding(2, 2, 2, 2);

        boardLayout.addView(board);
        MyLog.d(TAG, "board: " + board);

        board.updatePaintProperty(mColor, mSize);


        eraserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing wipes the template along with the strokes, so drawBackground must
                // follow to restore the letter. That call also replays the sound and recomputes
                // the baseline gray count.
                board.clearBoard();
                board.drawBackground(board.mCanvas, alphabet.getCurrentAlphabet().getImageId(), description);

                MyLog.d(TAG, "firstGrayCount: " + alphabet.getFirstGrayCount());
            }
        });

        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alphabet.setToPrevIndex has no lower bound, so this check keeps the index at 0.
                // On the first letter the click only clears and redraws it.
                if (alphabet.getCurrentIndex() > 0) {
                    alphabet.setToPrevIndex();
                }
                board.clearBoard();
                board.drawBackground(board.mCanvas, alphabet.getCurrentAlphabet().getImageId(), description);

                MyLog.d(TAG, "firstGrayCount: " + alphabet.getFirstGrayCount());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard at the top end: when the index equals getEndIndex, the click only
                // clears and redraws the last letter.
                if (alphabet.getCurrentIndex() < alphabet.getEndIndex()) {
                    alphabet.setToNextIndex();
                }
                board.clearBoard();
                // drawBackground uses its int argument only for logging and always takes the image
                // from Alphabet's current letter, so passing the index here works the same as
                // passing an image id.
                board.drawBackground(board.mCanvas, alphabet.getCurrentIndex(), description);

                MyLog.d(TAG, "firstGrayCount: " + alphabet.getFirstGrayCount());
            }
        });

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is requested here and again after each close (see the listener), so a
        // new one is loading for the next close click.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest iadRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(iadRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest iadRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(iadRequest);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes whether or not an ad was shown. When the interstitial is
                // not loaded yet, the click simply closes.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the sound plays again and the gray baseline
        // is recomputed. If no bitmap exists yet, that baseline is 0 until onSizeChanged redraws.
        board.drawBackground(board.mCanvas, alphabet.getCurrentAlphabet().getImageId(), description);
    }
}

/*
 * Holds the fourteen letters of the tracing screen in one process-wide singleton, together with
 * the current position, the gray-pixel counts that PaintBoard compares, and the MediaPlayer for
 * the current letter's sound. The index methods change currentIndex without any range check, so
 * callers test getCurrentIndex against 0 and getEndIndex first. An index outside 0 to endIndex
 * makes the map lookups return null. firstGrayCount is set when a letter's template is drawn and
 * grayCount after each stroke, and their ratio decides when to advance.
 */
package org.garnotra.hangullocker.item;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

import org.garnotra.hangullocker.R;
import org.garnotra.hangullocker.lib.MyLog;

/**
 * 자모를 모아 관리
 */

public class Alphabet {
    private final String TAG = getClass().getSimpleName();

    private static Alphabet instance = null;

    private int currentIndex = 0;
    private final int startIndex = 0;
    private int endIndex;
    /**
     * Gray samples counted right after the template is drawn; this is the baseline for the pass
     * ratio.
     */
    private long firstGrayCount = 0;
    /**
     * Gray samples still found after the latest stroke.
     */
    private long grayCount = 0;

    /**
     * Keys run consecutively from 0, so a key is also the letter's position in the order.
     */
    private HashMap<Integer, AlphabetItem> alphabetMap = new HashMap<>();
    private MediaPlayer mediaPlayer;

    public Alphabet() {
        alphabetMap.put(0, new AlphabetItem(R.drawable.g, R.string.g, R.raw.ggg));
        alphabetMap.put(1, new AlphabetItem(R.drawable.n, R.string.n, R.raw.nnn));
        alphabetMap.put(2, new AlphabetItem(R.drawable.d, R.string.d, R.raw.ddd));
        alphabetMap.put(3, new AlphabetItem(R.drawable.l, R.string.l, R.raw.lll));
        alphabetMap.put(4, new AlphabetItem(R.drawable.m, R.string.m, R.raw.mmm));
        alphabetMap.put(5, new AlphabetItem(R.drawable.b, R.string.b, R.raw.bbb));
        alphabetMap.put(6, new AlphabetItem(R.drawable.s, R.string.s, R.raw.sss));
        alphabetMap.put(7, new AlphabetItem(R.drawable.ng, R.string.ng, R.raw.ng));
        alphabetMap.put(8, new AlphabetItem(R.drawable.j, R.string.j, R.raw.jjj));
        alphabetMap.put(9, new AlphabetItem(R.drawable.ch, R.string.ch, R.raw.chchch));
        alphabetMap.put(10, new AlphabetItem(R.drawable.k, R.string.k, R.raw.kkk));
        alphabetMap.put(11, new AlphabetItem(R.drawable.t, R.string.t, R.raw.ttt));
        alphabetMap.put(12, new AlphabetItem(R.drawable.p, R.string.p, R.raw.ppp));
        alphabetMap.put(13, new AlphabetItem(R.drawable.h, R.string.h, R.raw.hhh));

        // With 14 entries, endIndex is 13, the last valid key.
        endIndex = alphabetMap.size() - 1;
    }

    /**
     * Lazily creates the one shared instance. The activity and every PaintBoard read and move the
     * same index through it.
     */
    public static Alphabet getInstance() {
        if(instance == null) {
            synchronized (Alphabet.class) {
                if(instance == null) {
                    instance = new Alphabet();
                }
            }
        }

        return instance;
    }

    /**
     * return current alphabet(resourceId, descriptionId, soundId)
     * @return alphabetItem
     */
    public AlphabetItem getCurrentAlphabet() {
        return alphabetMap.get(currentIndex);
    }



    /**
     * Moves the index forward and returns the new letter with no upper check. Called at 13, it
     * returns null and leaves currentIndex at 14.
     */
    public AlphabetItem getNextAlphabet() {
        currentIndex++;

        return alphabetMap.get(currentIndex);
    }

    /**
     * Mirror of getNextAlphabet. Called at 0, it returns null and leaves the index at -1.
     */
    public AlphabetItem getPreAlphabet() {
        currentIndex--;

        return alphabetMap.get(currentIndex);
    }

    /**
     * return current alphabet index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only moves the index; callers guard it with getEndIndex.
     */
    public void setToNextIndex() {
        currentIndex++;
    }

    public void setToPrevIndex() {
        currentIndex--;
    }

    /**
     * alphabet end index
     */
    public int getEndIndex() {
        return endIndex;
    }

    public long getFirstGrayCount() {
        MyLog.d(TAG, "getFirstGrayCount(): " + firstGrayCount);
        return firstGrayCount;
    }

    public void setFirstGrayCount(long firstGrayCount) {
        MyLog.d(TAG, "setFirstGrayCount() = firstGrayCount: " + firstGrayCount);
        this.firstGrayCount = firstGrayCount;
    }

    public long getGrayCount() {
        MyLog.d(TAG, "getGrayCount(): " + grayCount);
        return grayCount;
    }

    public void setGrayCount(long grayCount) {
        MyLog.d(TAG, "setGrayCount() = grayCount: " + grayCount);
        this.grayCount = grayCount;
    }

    /**
     * Synchronized with setMediaPlayer, so the field is read under the same lock that replaces it.
     */
    public synchronized MediaPlayer getMediaPlayer() {
        MyLog.d(TAG, "getMediaPlayer()");
        return mediaPlayer;
    }

    /**
     * Releases the held player and replaces it with one created for the current letter's sound, so
     * call it after the index has changed.
     */
    public synchronized void setMediaPlayer(Context context) {
        MyLog.d(TAG, "setMediaPlayer()");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, getCurrentAlphabet().getSoundId());
    }

}

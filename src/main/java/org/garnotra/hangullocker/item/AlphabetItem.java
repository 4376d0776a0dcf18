package org.garnotra.hangullocker.item;

/**
 * 자모 하나의 이미지, 설명, 소리 리소스
 */

public class AlphabetItem {
    private int imageId;
    private int description;
    private int soundId;

    public AlphabetItem(int imageId, int description, int soundId) {
        this.imageId = imageId;
        this.description = description;
        this.soundId = soundId;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * String resource id, as TextView.setText(int) takes it.
     */
    public int getDescription() {
        return description;
    }

    public int getSoundId() {
        return soundId;
    }
}

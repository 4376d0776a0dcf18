/*
 * Plain record for an image entry that Gson fills from JSON. SerializedName maps snake_case keys
 * such as info_seq and reg_date onto the camel-case fields, and seq, having no annotation, reads
 * the key seq.
 */
package org.garnotra.hangullocker.item;

import com.google.gson.annotations.SerializedName;

public class ImageItem {
    public int seq;

    @SerializedName("info_seq")
    public int infoSeq;

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("image_memo")
    public String imageMemo;

    @SerializedName("reg_date")
    public String regDate;

    public ImageItem() {}

    @Override
    public String toString() {
        return "ImageItem{" +
                "seq=" + seq +
                ", infoSeq=" + infoSeq +
                ", fileName='" + fileName + '\'' +
                ", imageMemo='" + imageMemo + '\'' +
                ", regDate='" + regDate + '\'' +
                '}';
    }
}

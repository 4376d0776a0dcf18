/*
 * Checks two item classes without Android: GeoItem's known location, read from static coordinates,
 * and an ImageItem built by Gson from snake-case JSON keys.
 */
package org.garnotra.hangullocker.item;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;

public class ItemTest {
    @Test
    public void knownLocationIsSeoulWhileEitherCoordinateIsZero() {
        // Both coordinates are static and shared, so the test sets each one explicitly. With a
        // latitude of 0 the fixed default comes back, whatever the longitude.
        GeoItem.knownLatitude = 0;
        GeoItem.knownLongitude = 127.1;
        assertEquals(new LatLng(37.566229, 126.977689), GeoItem.getKnownLocation());

        GeoItem.knownLatitude = 35.1;
        assertEquals(new LatLng(35.1, 127.1), GeoItem.getKnownLocation());
    }

    @Test
    public void imageItemIsFilledFromJson() {
        ImageItem item = new Gson().fromJson("{\"seq\":3,\"info_seq\":7,\"file_name\":\"a.png\","
                + "\"image_memo\":\"memo\",\"reg_date\":\"2026-12-16\"}", ImageItem.class);
        // The snake-case JSON keys come out under the camel-case names that toString prints.
        assertEquals("ImageItem{seq=3, infoSeq=7, fileName='a.png', imageMemo='memo', "
                + "regDate='2026-12-16'}", item.toString());
    }
}

/*
 * Returns the stored coordinates when both are nonzero, and otherwise a fixed fallback point in
 * Seoul, so a latitude or longitude of exactly 0 counts as unknown.
 */
package org.garnotra.hangullocker.item;

import com.google.android.gms.maps.model.LatLng;

public class GeoItem {
    public static double knownLatitude;
    public static double knownLongitude;

    public static LatLng getKnownLocation() {
        LatLng seoul = new LatLng(37.566229, 126.977689);
        LatLng currentLocation;

        if ((knownLatitude != 0) && (knownLongitude != 0)) {
            currentLocation = new LatLng(knownLatitude, knownLongitude);
        } else {
            currentLocation = seoul;
        }

        return currentLocation;
    }
}

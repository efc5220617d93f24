/*
 * Stand-in for com.amap.api.services.help.Tip (AMap search SDK). A stand-in: one input suggestion,
 * made from a place of the stand-in place list; district is the city and district names joined.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class Tip {
    private final PoiItem place;

    Tip(PoiItem place) {
        this.place = place;
    }

    public String getName() {
        return place.getTitle();
    }

    public String getAddress() {
        return place.getSnippet();
    }

    public String getDistrict() {
        return place.getCityName() + place.getAdName();
    }

    public String getAdcode() {
        return place.getAdCode();
    }

    public LatLonPoint getPoint() {
        return place.getLatLonPoint();
    }
}

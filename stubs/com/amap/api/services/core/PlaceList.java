/*
 * Part of the AMap search stand-in (not a class of the real SDK): the small place list the
 * stand-in searches, read once from /com/amap/api/services/places.json on the class path, and the
 * matching rules the searches share.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceList {
    public static final int OK = 1000;
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("/com/amap/api/services/places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    places.add(new PoiItem(o.getString("name"), o.getString("address"), o.getString("province"),
                            o.getString("city"), o.getString("district"), o.getString("adcode"),
                            new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"))));
                }
            } catch (Exception e) {
                throw new IllegalStateException("AMap search stand-in: places.json not readable", e);
            }
        }
        return places;
    }

    /** An empty keyword matches every place; otherwise the name or the address must contain it. */
    public static boolean keywordMatches(PoiItem place, String keyword) {
        return keyword == null || keyword.isEmpty() || place.getTitle().contains(keyword) || place.getSnippet().contains(keyword);
    }

    /** An empty city matches every place; "北京" matches "北京市" and the other way round. */
    public static boolean cityMatches(PoiItem place, String city) {
        return city == null || city.isEmpty() || place.getCityName().contains(city) || city.contains(place.getCityName());
    }

    /** Metres between two points on the earth's surface. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}

/*
 * Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK). A stand-in: searches
 * the stand-in place list. With a bound, the places within its radius of its centre, nearest
 * first; without one, the places in the query's city. Either way the name or address must contain
 * the keyword (an empty one matches all); the type is not used. The page asked for (pageNum from
 * 1, pageSize places) goes to the listener on the main thread with code 1000, as the real search
 * does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PlaceList.all()) {
            if (!PlaceList.keywordMatches(place, query.keyword)) continue;
            if (bound != null ? PlaceList.distance(bound.center, place.getLatLonPoint()) <= bound.radius
                    : PlaceList.cityMatches(place, query.city)) {
                found.add(place);
            }
        }
        if (bound != null) {
            final SearchBound around = bound;
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(PlaceList.distance(around.center, a.getLatLonPoint()),
                            PlaceList.distance(around.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), Math.max(0, query.pageNum - 1) * query.pageSize);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        final OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onPoiSearched(result, PlaceList.OK);
            }
        });
    }

    public static class Query {
        final String keyword;
        final String city;
        private String extensions = "base";
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

/*
 * Stand-in for com.amap.api.services.help.Inputtips (AMap search SDK). A stand-in: suggests the
 * places of the stand-in place list whose name or address contains the keyword (none for an empty
 * keyword), only in the query's city when cityLimit is set, and tells the listener on the main
 * thread with code 1000, as the real search does.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        if (query.keyword != null && !query.keyword.isEmpty()) {
            for (PoiItem place : PlaceList.all()) {
                if (PlaceList.keywordMatches(place, query.keyword)
                        && (!query.getCityLimit() || PlaceList.cityMatches(place, query.city))) {
                    tips.add(new Tip(place));
                }
            }
        }
        final InputtipsListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onGetInputtips(tips, PlaceList.OK);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}

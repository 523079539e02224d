package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu place search (a service; not served). It answers from the places it holds
 * ({@link #addPlace}, none at first): a nearby search finds those within the radius of the point
 * whose name or address holds the keyword, nearest first when asked, and hands the asked page to
 * the listener on the main thread.
 */
public class PoiSearch {
    private static final List<PoiInfo> places = new ArrayList<PoiInfo>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** A place the search knows of. */
    public static void addPlace(String name, String address, LatLng location) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = address;
        place.location = location;
        places.add(place);
    }

    /** Forgets every place. */
    public static void clearPlaces() {
        places.clear();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            boolean named = option.keyword == null || place.name.contains(option.keyword)
                    || (place.address != null && place.address.contains(option.keyword));
            if (named && distance(option.location, place.location) <= option.radius) {
                found.add(place);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
                }
            });
        }
        int from = Math.min(option.pageNum * option.pageCapacity, found.size());
        int to = Math.min(from + option.pageCapacity, found.size());
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)), option.pageNum,
                (found.size() + option.pageCapacity - 1) / option.pageCapacity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Metres between two points on the earth. */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}

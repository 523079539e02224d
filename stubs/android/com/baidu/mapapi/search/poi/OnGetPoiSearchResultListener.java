package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu place search's result listener (not served).
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}

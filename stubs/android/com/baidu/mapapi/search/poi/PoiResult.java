package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the Baidu place search's result (not served): one page of places.
 */
public class PoiResult {
    /**
     * Unlike Baidu's PoiResult, this stub carries no search error code.
     */
    private final List<PoiInfo> pois;
    private final int currentPageNum;
    private final int totalPageNum;

    PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum) {
        this.pois = pois;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}

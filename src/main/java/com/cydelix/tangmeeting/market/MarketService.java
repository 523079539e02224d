/*
 * Process-wide singleton that holds the MarketInfo for the marketing page and decides whether the
 * page should be shown after a meeting. udpateCheckCondition stores the switch, the maximum number
 * of showings and the hasTimeBook flag. needShowMarketInfo combines these with two
 * shared-preference entries, the show count "showMarketCount" and the last show time
 * "showMarketTime". updateInfo, called by MarketActivity each time it opens, increments the count
 * and stamps the time, so showings stop at the maximum and come at least seven days apart.
 */
package com.cydelix.tangmeeting.market;

import com.cydelix.TangSdkApp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.util.Date;

public class MarketService {


    private boolean afterConferenceMarketing = false;// 会后营销
    /**
     * Holds 3 until udpateCheckCondition replaces it.
     */
    private int afterConferenceMarketingMaxNumber = 3;// 会后营销最大次数
    /**
     * When true, needShowMarketInfo returns false whatever the stored count is.
     */
    private boolean hasTimeBook = false;
    private MarketInfo marketInfo;
    private static MarketService instance;
    private static String TAG = "MarketService";

    private MarketService() {
    }

    /**
     * Creates the single instance on the first call; the lock is taken only while no instance
     * exists yet.
     */
    public static MarketService getInstance() {
        if (null == instance) {
            synchronized (MarketService.class) {
                if (null == instance) {
                    instance = new MarketService();
                }
            }
        }
        return instance;
    }

    public void setMarketInfo(MarketInfo marketInfo) {
        this.marketInfo = marketInfo;
    }

    public MarketInfo getMarketInfo() {
        return marketInfo;
    }

    public void udpateCheckCondition(boolean afterConferenceMarketing, int afterConferenceMarketingMaxNumber, boolean hasTimeBook) {
        LogUtil.i(TAG, "afterConferenceMarketing:" + afterConferenceMarketing
                + ", maxNumber:" + afterConferenceMarketingMaxNumber + ", hasTimebook:" + hasTimeBook);
        this.afterConferenceMarketing = afterConferenceMarketing;
        this.afterConferenceMarketingMaxNumber = afterConferenceMarketingMaxNumber;
        this.hasTimeBook = hasTimeBook;
    }

    /**
     * Example with max 3: count 0 gives true; count 1 last shown 8 days ago gives true; count 1
     * shown 6 days 23 hours ago gives false; count 3 gives false. An unparseable stored time also
     * gives false.
     */
    public boolean needShowMarketInfo() {
        boolean result = false;
        if (!hasTimeBook && afterConferenceMarketing) {
            int numberObject = (Integer) SharedUtils.get(TangSdkApp.getAppContext(), "showMarketCount", 0);
            LogUtil.i(TAG, "market times before: " + numberObject);
            if (numberObject == 0) {
                result = true;
            } else if (numberObject < afterConferenceMarketingMaxNumber) {
                // 上次时间
                String lastShowTimeMarket = (String) SharedUtils.get(TangSdkApp.getAppContext(), "showMarketTime", "");
                Date lastDate = CommonUtil.parseDate(lastShowTimeMarket);
                if (lastDate != null) {
                    Date currentDate = new Date();
                    long time = currentDate.getTime() - lastDate.getTime();
                    // Integer division keeps only whole days, so 6.9 days counts as 6.
                    long l = time / (1000 * 60 * 60 * 24);
                    if (l >= 7) {// 当距离上一次时间间隔大于等于一周时
                        result = true;
                    }
                }
            }
        }
        return result;
    }



    public void updateInfo() {
        Date currentDate = new Date();
        String currentDateString = CommonUtil.dateToString(currentDate);
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketTime", currentDateString);
        int numberObject = (Integer) SharedUtils.get(TangSdkApp.getAppContext(), "showMarketCount", 0);
        numberObject = numberObject + 1;
        LogUtil.i(TAG, "market times: " + numberObject);
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketCount", numberObject);
    }

}

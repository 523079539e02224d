/*
 * Checks MarketService's decision whether to show market info, and the MarketActivity page it
 * opens. The decision reads a shown-count and a last-shown time stored through SharedUtils. The
 * service is a single shared instance, so setUp resets its conditions before each test, and page
 * tests clear the market info in finally so it does not leak into later tests. The rules exercised
 * are: a first showing is allowed, a later one only after more than a week, and none at the limit,
 * when marketing is off, when the third argument is true, or when the stored time cannot be
 * parsed.
 */
package com.cydelix.tangmeeting.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MarketServiceTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final MarketService market = MarketService.getInstance();

    @Before
    public void setUp() {
        TangSdkApp.init(RuntimeEnvironment.getApplication());
        // The baseline the tests vary: marketing on, a limit of 3, and false as the third
        // argument.
        market.udpateCheckCondition(true, 3, false);
    }

    /**
     * Stores the count and a last-shown time millisAgo before now, formatted by
     * CommonUtil.dateToString, which is the state needShowMarketInfo reads.
     */
    private void shown(int times, long millisAgo) {
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketCount", times);
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketTime",
                CommonUtil.dateToString(new Date(System.currentTimeMillis() - millisAgo)));
    }

    @Test
    public void theFirstTimeAlwaysShows() {
        shown(0, 0);
        assertTrue(market.needShowMarketInfo());
    }

    @Test
    public void laterTimesWaitAWeekAndStopAtTheLimit() {
        // Count 2 with 6 days passed is too soon. 7 days plus one second is past the week. Count 3
        // equals the limit of 3, so nothing shows even 30 days later.
        shown(2, 6 * DAY);
        assertFalse(market.needShowMarketInfo());
        shown(2, 7 * DAY + 1000);
        assertTrue(market.needShowMarketInfo());
        shown(3, 30 * DAY);
        assertFalse(market.needShowMarketInfo());
    }

    @Test
    public void offWhenMarketingIsOffOrTimeIsBooked() {
        shown(0, 0);
        market.udpateCheckCondition(false, 3, false);
        assertFalse(market.needShowMarketInfo());
        market.udpateCheckCondition(true, 3, true);
        assertFalse(market.needShowMarketInfo());
    }

    @Test
    public void thePageFollowsTheGivenQueryWithItsValuesEncodedAndAPhoneLinkDials() {
        MarketInfo info = new MarketInfo();
        info.setMarketUrl("https://market.example/after?from=meeting");
        info.setMobile("+8613800000001");
        info.setEmail("li+work@school.example");
        info.setCompany("A&B 50% #1");
        info.setName("Li Lei");
        info.setTitle("教师");
        market.setMarketInfo(info);
        try {
            MarketActivity page = Robolectric.buildActivity(MarketActivity.class).setup().get();
            WebView web = (WebView) page.findViewById(R.id.gnet_market_webview);
            String url = shadowOf(web).getLastLoadedUrl();
            // Mobile, email and company are expected to be appended to the existing query with
            // '&', each percent-encoded with a space as %20: '+' becomes %2B, '@' %40, '&' %26,
            // '%' %25 and '#' %23. The prefix check leaves any later parameters free.
            assertTrue(url, url.startsWith("https://market.example/after?from=meeting&mobile=%2B8613800000001"
                    + "&email=li%2Bwork%40school.example&company=A%26B%2050%25%20%231&"));
            // The web client is expected to claim tel: links and start a dial intent with the same
            // URI instead of loading it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:01012345678"));
            Intent dial = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:01012345678", dial.getDataString());
        } finally {
            market.setMarketInfo(null);
        }
    }

    @Test
    public void theOpenKeyboardLeavesThePageTheHeightAboveIt() {
        MarketInfo info = new MarketInfo();
        info.setMarketUrl("https://market.example/after");
        market.setMarketInfo(info);
        try {
            // visible() attaches the window, so layout passes and global-layout callbacks actually
            // run.
            MarketActivity page = Robolectric.buildActivity(MarketActivity.class).setup().visible().get();
            View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(Looper.getMainLooper()).idle();
            int full = content.getHeight();
            ShadowDisplay screen = shadowOf(ShadowDisplay.getDefaultDisplay());
            int screenHeight = ShadowDisplay.getDefaultDisplay().getHeight();
            // the keyboard opens over a third of the page: the visible frame shrinks, the window stays
            screen.setHeight(screenHeight - full / 3);
            content.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            // For example, with a full height of 900, the frame shrinks by 300 and the content
            // must become 600. Restoring the screen height must bring it back to 900, so the
            // height is checked as it is reset in both directions.
            assertEquals(full - full / 3, content.getHeight());
            screen.setHeight(screenHeight);
            content.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(full, content.getHeight());
        } finally {
            market.setMarketInfo(null);
        }
    }

    @Test
    public void anUnreadableLastTimeDoesNotShow() {
        // A count of 1 sends the check to the stored time. A value that cannot be parsed as a date
        // is expected to give false.
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketCount", 1);
        SharedUtils.put(TangSdkApp.getAppContext(), "showMarketTime", "yesterday");
        assertFalse(market.needShowMarketInfo());
    }
}

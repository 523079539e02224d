/*
 * Opens AboutActivity with a "url" and a "title" extra, then checks the title bar, the loaded
 * address, that JavaScript is on, and that the back button finishes the screen. A screen started
 * with no extras has already finished itself by the end of setup.
 */
package com.velvitro.smarteducation.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page with its title; without an address there is nothing to show. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsThePageWithItsTitleAndLeavesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("url", "http://school.example/about.html").putExtra("title", "关于我们");
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) screen.findViewById(R.id.tv_public_title)).getText().toString());
        WebView page = (WebView) screen.findViewById(R.id.phase_webview);
        assertEquals("http://school.example/about.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The back button finishes the screen instead of navigating back inside the web view.
        screen.findViewById(R.id.iv_public_back).performClick();
        assertTrue(screen.isFinishing());

        // With no url extra, the screen is already finishing by the time setup returns.
        assertTrue(Robolectric.buildActivity(AboutActivity.class).setup().get().isFinishing());
    }
}

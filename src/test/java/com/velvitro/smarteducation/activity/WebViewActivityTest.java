/*
 * Opens WebViewActivity with a "filename" and a "url" extra, then checks the title, the address
 * the web view loaded and its default text encoding. The cases show that a ".htm" address is
 * loaded as ".html" and the title keeps only the last path segment of the name. PDF and DOCX
 * addresses hide the web view and load nothing, whatever the case of the extension. Plain-text
 * files are read as GBK, while pages use UTF-8.
 */
package com.velvitro.smarteducation.activity;

import static com.velvitro.smarteducation.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velvitro.smarteducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page or file shown by its address, with its name as the title. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Both extras are always set, and the intent names the activity explicitly.
     */
    private WebViewActivity open(String name, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("filename", name).putExtra("url", url)).setup().get();
    }

    @Test
    public void showsThePageWithItsTitle() {
        WebViewActivity screen = open("学校通知", "http://school.example/notices/n12.htm");
        assertEquals("学校通知", text(screen, R.id.tv_public_title));
        WebView page = (WebView) screen.findViewById(R.id.wb_view);
        // The loaded address differs from the one given only by the added "l" of ".html".
        assertEquals("http://school.example/notices/n12.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("UTF-8", page.getSettings().getDefaultTextEncodingName());
    }

    @Test
    public void aPdfOrDocIsNotRenderedAndTextIsReadAsGbk() {
        // The folders in front of the last slash are dropped from the title, and the upper-case
        // ".PDF" extension is still recognised.
        WebViewActivity pdf = open("files/2026/校历.pdf", "http://school.example/files/2026/xl.PDF");
        assertEquals("校历.pdf", text(pdf, R.id.tv_public_title));
        assertEquals(View.GONE, pdf.findViewById(R.id.wb_view).getVisibility());
        // A null last-loaded URL proves the hidden web view was never asked to load the file.
        assertNull(shadowOf((WebView) pdf.findViewById(R.id.wb_view)).getLastLoadedUrl());
        assertEquals(View.GONE, open("作息表.docx", "http://school.example/zx.docx").findViewById(R.id.wb_view).getVisibility());

        WebView txt = (WebView) open("说明", "http://school.example/readme.txt").findViewById(R.id.wb_view);
        assertEquals("http://school.example/readme.txt", shadowOf(txt).getLastLoadedUrl());
        assertEquals("GBK", txt.getSettings().getDefaultTextEncodingName());
    }
}

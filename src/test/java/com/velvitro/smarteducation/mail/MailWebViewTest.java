/*
 * Starts a mail server and points the mail_url preference at its login page. Then it opens
 * MailWebView and checks the title and that its WebView loaded exactly that URL. The finally block
 * stops the server even when an assertion fails.
 */
package com.velvitro.smarteducation.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.mail.MailServer;

@RunWith(RobolectricTestRunner.class)
public class MailWebViewTest {
    /** The mailbox shows the mail service's sign-in page, at the mail_url setting. */
    @Test
    public void mailboxShowsTheMailSignIn() throws Exception {
        MailServer mail = new MailServer();
        try {
            // Committed before the activity is built, so its setup reads this URL.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mail_url", mail.loginPage()).commit();
            MailWebView page = Robolectric.buildActivity(MailWebView.class).setup().get();
            assertEquals("邮箱", ((TextView) page.findViewById(R.id.tv_public_title)).getText().toString());
            // Robolectric's WebView shadow records the URL passed to loadUrl; no page is actually
            // fetched or rendered.
            assertEquals(mail.loginPage(), shadowOf((WebView) page.findViewById(R.id.wb_view)).getLastLoadedUrl());
        } finally {
            mail.stop();
        }
    }
}

/*
 * Checks that LanguageSettingUtil turns the saved language into a locale tag. English gives
 * "en-US" and Japanese gives "ja-JP". Any other value, such as "fr", falls back to "zh-CN".
 */
package com.cydelix.tangmeeting.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingUtilTest {
    @Test
    public void theSavedLanguageMapsToItsTagAndAnythingElseToChinese() {
        // One instance both saves and reads, so each save is visible to the next
        // getLanguageString.
        LanguageSettingUtil util = LanguageSettingUtil.getInstance(RuntimeEnvironment.getApplication());
        util.saveLanguage(LanguageSettingUtil.ENGLISH);
        assertEquals("en-US", util.getLanguageString());
        util.saveLanguage(LanguageSettingUtil.JAPANESE);
        assertEquals("ja-JP", util.getLanguageString());
        util.saveLanguage("fr");
        assertEquals("zh-CN", util.getLanguageString());
    }
}

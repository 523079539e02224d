/*
 * Stores the user's chosen language code in the default shared preferences and applies it to the
 * application's resources. saveLanguage writes the code, and getLanguage reads it back, falling
 * back to the system language. refreshLanguage pushes the stored code into the resource
 * configuration when it differs from the current one. Saving alone does not change what is
 * displayed until refreshLanguage runs.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 类描述：设置语言
 */
public class LanguageSettingUtil {

    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";
    public static final String JAPANESE = "ja";

    private static LanguageSettingUtil singleton;

    private Context mContext;

    /**
     * Captured once, when the instance is built. getLocale later changes the JVM default, so this
     * keeps the default language as it was at construction.
     */
    private Locale defaultLocale = Locale.getDefault();

    private String defaultLanguage = defaultLocale.getLanguage();

    private LanguageSettingUtil(Context context) {
        // Keeping the application context instead of the caller's context means the singleton does
        // not hold an activity alive.
        mContext = context.getApplicationContext();
    }

    public static LanguageSettingUtil getInstance(Context context) {
        // Only the first call's context is used; context arguments on later calls are ignored.
        if (singleton == null) {
            synchronized (LanguageSettingUtil.class) {
                singleton = new LanguageSettingUtil(context);
            }
        }
        return singleton;
    }

    private Configuration getUpdatedLocaleConfig(String language) {
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = getLocale(language);
        return config;
    }

    public String getLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        //默认跟随系统
        String language = sharedPreferences.getString("language", defaultLanguage);
        return language;
    }
    public String getLanguageString() {
        //默认跟随系统
        String language = getLanguage();
        // Expands a stored code into a language tag, for example "en" into "en-US"; any code not
        // listed, such as "fr", falls back to "zh-CN".
        switch (language){
            case CHINESE:
                language = "zh-CN";
                break;
            case ENGLISH:
                language = "en-US";
                break;
            case JAPANESE:
                language = "ja-JP";
                break;
            default:
                language = "zh-CN";
                break;
        }
        return language;
    }


    public Locale getLocale(String language) {
        // Builds a language-only locale, so "ja" has no country, and as a side effect makes it the
        // process-wide default.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        return locale;
    }

    public void refreshLanguage() {
        String language = getLanguage();
        Resources rs = mContext.getResources();
        String currentLan = rs.getConfiguration().locale.getLanguage();
        // Updates only when the languages differ: with the configuration on "en" and "zh" stored,
        // the configuration is switched, but when both are "zh" nothing happens.
        if (!currentLan.equals(language)) {
            Configuration config = getUpdatedLocaleConfig(language);
            DisplayMetrics metrics = rs.getDisplayMetrics();
            rs.updateConfiguration(config, metrics);
        }
    }

    public void saveLanguage(String language) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // commit() writes synchronously, and its boolean result is not checked.
        sharedPreferences.edit().putString("language", language).commit();
    }
}

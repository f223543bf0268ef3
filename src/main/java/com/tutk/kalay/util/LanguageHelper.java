package com.tutk.kalay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tutk.kalay.AppUtils;

import java.util.Locale;

/**
 * The app's language tag (such as "zh-CN") and version code. The tag is the one saved with
 * AppUtils.saveLanguage, or the system's when none is saved.
 */
public class LanguageHelper {
    /**
     * Set only by setLanguage; until then refresh does nothing.
     */
    private static Context appContext;

    public static String getLanguage(Context context) {
        String lang = context.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang", "");
        // An empty saved value means the system language is used.
        if (TextUtils.isEmpty(lang)) {
            return AppUtils.getSystemLanguageTag();
        }
        return lang;
    }

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or higher; an unknown package gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void setLanguage(Context context, String language) {
        AppUtils.saveLanguage(context, language);
        // The application context is kept rather than the caller, so this static field never holds
        // an activity.
        appContext = context.getApplicationContext();
        refresh();
    }

    /**
     * Applies the saved language's locale to the application's resources.
     */
    public static void refresh() {
        if (appContext == null) {
            return;
        }
        Resources resources = appContext.getResources();
        Configuration config = resources.getConfiguration();
        // A tag such as "zh-CN" becomes the Chinese language with the CN region.
        config.setLocale(Locale.forLanguageTag(getLanguage(appContext)));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

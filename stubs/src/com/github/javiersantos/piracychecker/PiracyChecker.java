// Stand-in for the PiracyChecker library, which no registry serves here. It really looks at the
// installed packages for the listed pirate apps and the third-party stores, and remembers a
// detection so that it keeps refusing after the app is uninstalled.
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PiracyChecker {
    /**
     * The real library checks a longer built-in list of third-party stores. This stub knows only
     * these two.
     */
    private static final List<PirateApp> STORES = Arrays.asList(
            new PirateApp("Aptoide", "cm.aptoide.pt"),
            new PirateApp("BlackMart", "org.blackmart.market"));

    private Context context;
    private final List<PirateApp> apps = new ArrayList<>();
    private boolean appsCheck;
    private boolean storesCheck;
    private String prefsName;
    private String prefsKey;
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableUnauthorizedAppsCheck(boolean enable) {
        appsCheck = enable;
        return this;
    }

    public PiracyChecker enableStoresCheck(boolean enable) {
        storesCheck = enable;
        return this;
    }

    public PiracyChecker blockIfUnauthorizedAppUninstalled(String preferencesName, String preferenceKey) {
        prefsName = preferencesName;
        prefsKey = preferenceKey;
        return this;
    }

    public PiracyChecker addAppToCheck(PirateApp app) {
        apps.add(app);
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        SharedPreferences prefs = prefsName == null ? null : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null && prefs.getBoolean(prefsKey, false)) {
            callback.doNotAllow(PiracyCheckerError.BLOCK_PIRATE_APP, null);
            return;
        }
        // This stub looks only for apps passed to addAppToCheck. The real library also checks its
        // own built-in list of pirate apps.
        PirateApp found = appsCheck ? installed(apps) : null;
        PiracyCheckerError error = PiracyCheckerError.PIRATE_APP_INSTALLED;
        if (found == null && storesCheck) {
            found = installed(STORES);
            error = PiracyCheckerError.THIRD_PARTY_STORE_INSTALLED;
        }
        if (found == null) {
            callback.allow();
            return;
        }
        if (prefs != null) prefs.edit().putBoolean(prefsKey, true).apply();
        callback.doNotAllow(error, found);
    }

    public void destroy() {
        callback = null;
        context = null;
    }

    private PirateApp installed(List<PirateApp> candidates) {
        PackageManager pm = context.getPackageManager();
        for (PirateApp app : candidates) {
            try {
                pm.getPackageInfo(app.getPackageName(), 0);
                return app;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not installed: look at the next one
            }
        }
        return null;
    }
}

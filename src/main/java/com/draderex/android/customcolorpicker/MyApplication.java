/*
 * Creates the shared DBManager and opens its main database when the process starts, before any
 * activity runs.
 */
package com.draderex.android.customcolorpicker;

import android.app.Application;

/**
 * Opens the main palette database once for the whole app; the activities share its dbManager.
 */
public class MyApplication extends Application {
    DBManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dbManager = new DBManager(this);
        dbManager.open();
    }
}

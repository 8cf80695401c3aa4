/*
 * Application class that keeps multidex support and initializes HRGGameApplication once the base
 * onCreate has run.
 */
package com.calnetor.android;

import android.support.multidex.MultiDexApplication;

import com.alnelor.HRGGameApplication;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HRGGameApplication.initialize(this);
    }
}

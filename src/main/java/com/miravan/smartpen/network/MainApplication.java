/*
 * Application subclass that stores the application context and instance in static fields when the
 * process starts. It also initializes the login preferences and the Volley queue helper, so static
 * helpers can be used later without passing a context.
 */
package com.miravan.smartpen.network;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    private static MainApplication mInstance = null;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        mInstance = this;

        SharedPreferences();
        initVolley();

    }



    /**
     * 初始化SharedPreferences
     */
    private void SharedPreferences() {
        CommonSharedPreferences.init(this);

    }

    /**
     * 初始化volley
     */
    private void initVolley() {
        MainVolley.init(this);
        System.out.println("initVolley");
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Replaces the context returned by getContext for every caller in the process.
     */
    public static void setmContext(Context mContext) {
        MainApplication.mContext = mContext;
    }

    public static MainApplication getInstance() {
        return mInstance;
    }
}

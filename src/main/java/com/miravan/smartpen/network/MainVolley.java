/*
 * Holds one process-wide Volley RequestQueue and an ImageLoader built on it, plus a helper that
 * turns a VolleyError into a toast for the user. init must run before either getter: both getters
 * throw IllegalStateException until then, and later init calls are ignored, so every caller shares
 * the first queue and the first image cache. Other classes fetch the queue through getRequestQueue
 * and add their requests to it.
 */
package com.miravan.smartpen.network;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.miravan.smartpen.utility.BitmapLruCache;
import com.miravan.smartpen.utility.CommonUtils;

public class MainVolley extends Volley {
    /**
     * Static, so the queue lives for the whole process and is shared by all callers; null means
     * init has not run yet.
     */
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    public static void init(Context context) {
        // Returning early keeps a second call from building another queue and a second image
        // cache.
        if (mRequestQueue != null) {
            return;
        }
        // Volley.newRequestQueue builds the queue from the given context and starts it, so
        // requests can be added right away.
        mRequestQueue = Volley.newRequestQueue(context);

        // getMemoryClass gives the app's heap limit in megabytes; with 64, the cache size below is
        // 1024*1024*64/8 = 8,388,608.
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        // The loader sends its image requests through the shared queue and keeps the results in
        // the bitmap cache sized above.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * Tests the error's class against the branches in order and shows the toast of the first
     * match; an error of any other class shows nothing.
     */
    public static void ErrorMessage(VolleyError error){
        if (error instanceof NetworkError) {
            CommonUtils.ToastShow("\u7f02\u509a\u556f\u9368\u572d\u5212\u74ba\u4faf\u5695\u95b8\u5c7e\u6c28\u9369\u6945\u67e8\u5a11\u6a3c\u7137\u6924\u66e8\u525b\u7eee\u6b0f\ue17c\u935b\ue1bc\ufffd\u7538\u68ba\u93bb\u6394\u0425\u95bb\ufe3b\u57b6\u93c1\u5d89\u6553\u951f\ufffd");
        } else if (error instanceof ServerError) {
            CommonUtils.ToastShow("\u95c1\u54c4\u7246\u7ec9\u5b58\u6168\u9414\u714e\u95ef\u95b5\u5a3f\u5133\u7ebe\u4ecb\u60bd\u9856\u70b4\u4ea4\u7f01\u8fa8\u7e44\u93b7\u72b3\ue630\u6434\u6a3b\uff06\u95c1\u544a\u827e\u95b0\uff49\u5d33\u935d\u30e6\u5ada\u95ba\u56f6\u4e9e\u7ebe\ufffd");
        } else if (error instanceof AuthFailureError) {
            CommonUtils.ToastShow("\u6fe1\u3087\u59f4\u942d\u4f80\u60c1\u6fb6\u5b2a\u7dde\u93c9\u582b\u5049\u889d\u95c1\u630e\u7a11\u942d\u4f80\ue51a\u9852\u509c\u77d9\u7039\u30e5\u61cf\u934a\u7538\u68ba\u93bb\u6394\u0425\u95bb\ufe3b\u57b6\u93c1\u5d89\u6553\u951f\ufffd");
        } else if (error instanceof ParseError) {
            CommonUtils.ToastShow("\u95bb\u71b8\u7471\u7ef2\u9e43\u6097\u6d60\u5b2a\u7904\u6fde\u5dee\u4e9d\u93c5\u2545\u67e8\u5a11\u6a3c\u7137\u6924\u66e8\u525b\u7eee\u6b0f\ue17c\u935b\ue1bc\ufffd\u7538\u68ba\u93bb\u6394\u0425\u95bb\ufe3b\u57b6\u93c1\u5d89\u6553\u951f\ufffd");
        } else if (error instanceof NoConnectionError) {
            CommonUtils.ToastShow("\u95c1\u54c4\u5570\u6fee\u98ce\u7d1e\u6fb6\u5c80\u78fc\u6fe0\u5a42\u68db\u7ee0\u9e43\u67df\u93ad\u6391\u52b5\u7f01\u8fa8\u7e44\u93b7\u72bb\u67e8\u7023\u57ab\u2495\u95c1\u54c4\u88ab\u934e\u5d07\u7d1e\u6fb6\u5c80\u78fc\u6fe0\u5a42\u68ed\u935f\u5ea3\u7d13\u9350\u60e7\u6ad9\u7f01\u618b\u62f7");
        } else if (error instanceof TimeoutError) {
            CommonUtils.ToastShow("\u95ba\u5906\u665d\u934b\u70b5\u656e\u7035\u544a\u60e5\u95b8\u6db1\u5597\u9866\u0447\u67e8\u5a11\u6a3c\u7137\u6924\u66e8\u525b\u7eee\u6b0f\ue17c\u935b\ue1bc\ufffd\u7538\u68ba\u93bb\u6394\u0425\u95bb\ufe3b\u57b6\u93c1\u5d89\u6553\u951f\ufffd");
        }
    }
}

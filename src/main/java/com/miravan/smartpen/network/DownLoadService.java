/*
 * Started service that fetches the current pen's statistics as JSON and logs each record. Every
 * onStartCommand rebuilds the helpers, resets the shared query window in Constant and creates the
 * Volley listeners. It then starts a thread that queues a GET request for the pen's statistics
 * file. The success listener parses the body into DownLoadData objects with Gson and logs their
 * fields one by one; errors are only logged.
 */
package com.miravan.smartpen.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miravan.smartpen.utility.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DownLoadService extends Service {

	private static final String TAG = "DownLoadService";
	Response.ErrorListener errorListener;
	Response.Listener<String> listener_data;
	MainVolley mMainVolley;

	NetworkHelper mNetUtils;

	Thread thread;

	public DownLoadService() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG,"DownLoadService*onBind()");
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "DownLoadService*onCreate()");

	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "DownLoadService*onStart()");

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "DownLoadService*onStartCommand()");
		// Order matters: the listeners must exist before UpLoading builds the request, and
		// MainVolley.init must run before its queue is fetched.
		initResource();
		initVolley();
		UpLoading();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thread.interrupt();

		Log.i(TAG, "DownLoadService*onDestroy()");
	}

	private void initResource() {

		mNetUtils = new NetworkHelper(this);

		mMainVolley = new MainVolley();
		MainVolley.init(this);

		// Overwrites global fields in Constant on every start, so other readers see this fixed
		// range and unit afterwards.
		Constant.startTime="2015-09-18";
		Constant.endTime="2015-10-11";
		Constant.unit="day";
	}

	private void initVolley() {


		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.i(TAG, error.getMessage() + "category");
			}
		};

		listener_data = new Response.Listener<String>() {
			@Override
			public void onResponse(String xString) {
				Log.i(TAG, xString);
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the List<DownLoadData> element type,
				// which erasure would otherwise drop.
				List<DownLoadData> list_downLoadDatas = gson.fromJson(xString,new TypeToken<List<DownLoadData>>() {
				}.getType());

				for (int i = 0; i < list_downLoadDatas.size(); i++) {
					String penid=list_downLoadDatas.get(i).getPenid();
					String syncdate=list_downLoadDatas.get(i).getSyncdate();
					int total=list_downLoadDatas.get(i).getTotaltime();
					int postureerrortime=list_downLoadDatas.get(i).getPostureerrortime();
					int holdingerrortime=list_downLoadDatas.get(i).getHoldingerrortime();
					int lighterrortime=list_downLoadDatas.get(i).getLighterrortime();
					int angleerrortime=list_downLoadDatas.get(i).getAngleerrortime();
					
					Log.i(TAG,"******第"+(i+1)+"条******");
					Log.i(TAG, "time:"+syncdate
							+"\npenid:"+penid
							+"\ntotal:"+total
							+"\npostureerrortime:"+postureerrortime
							+"\nlighterrortime:"+lighterrortime
							+"\nholdingerrortime:"+holdingerrortime
							+"\nangleerrortime:"+angleerrortime);
				}
			}


		};


	}

    private void UpLoading() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
				Log.i(TAG,"DownLoadService*Thread");
                RequestQueue mQueue = MainVolley.getRequestQueue();

                String url = Constant.Ip+"/SmartPen/statistics/"+Constant.penId+".json";
                // Escapes spaces only; for example, a pen id "A 1" yields ".../A%201.json", and
                // other reserved characters pass through unchanged.
                url = url.replace(" ", "%20");
                Log.i(TAG, url);

                StringRequest request = new StringRequest(
                        url,
                        listener_data,
                        errorListener
                );

                // Only queues the request: Volley performs it on its own threads and delivers the
                // listener callbacks on the main thread, so this thread ends right away.
                mQueue.add(request);

            }

        });
        thread.start();
    }

}

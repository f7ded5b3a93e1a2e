/*
 * Background service that sends locally stored pen sensor records and today's analysed usage data
 * to the server. Each start spawns a worker thread that sets up the shared Volley queue, the
 * database handle and the response listeners. UpLoading then starts two more threads: one posts
 * raw rows in batches of ten to data.json, the other posts today's trend rows as one list to
 * statistics.json. Raw rows are marked uploaded only after the reply for their batch arrives with
 * a code other than "0". The listeners and both threads use the mSqlHandle set in initResource, so
 * initResource must run before initVolley and UpLoading.
 */
package com.miravan.smartpen.network;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DataArrayUtils;
import com.miravan.smartpen.utility.DateUtils;
import com.miravan.smartpen.utility.SqlHandle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpLoadingService extends Service
{

    /**
     * Column indexes into the cursor returned by selectDataFromsql; the cursor reads below fetch
     * each field by these positions, so they must match the query's column order.
     */
    public static final int ID = 0;
    public static final int USERNAME = 1;
    public static final int PENID = 2;
    public static final int TIME = 3;
    public static final int TOTALTIME = 4;
    public static final int TOUCHSTATE = 5;
    public static final int MOTORSTATE = 6;
    public static final int LSENSORSTATE = 7;
    public static final int GSENSORSTATE = 8;
    public static final int PSENSORSTATE = 9;
    public static final int LSENSORDATA = 10;
    public static final int GSENSORDATA = 11;
    public static final int PSENSORDATA = 12;
    public static final int SYNCDATA = 13;

    int id=0;

    /**
     * Holds the JSON text of the batch being posted; it is reset after each full batch.
     */
    String datas;

    MainVolley mMainVolley;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    SqlHandle mSqlHandle;
    Thread thread;
    Response.Listener<JSONObject> listener_data;
    Response.Listener<JSONObject> listener_Analyzed;
    Response.ErrorListener errorListener;

    Response.ErrorListener errorListener_trend;
    DataArrayUtils mArrayUtils;

    private static final String TAG = "UpLoadingService";

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "UpLoadingService*onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Constant.preferences = getSharedPreferences("login", MODE_PRIVATE);
        // Reads the pen id from the "login" preferences, defaulting to "1", and keeps both values
        // in the shared Constant fields that initResource and the upload threads read.
        Constant.penId = Constant.preferences.getString("PenId", "1");
        Log.i(TAG, "UpLoadingService*onStart()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "UpLoadingService*onStartCommand()");

        // The setup and the database reads run on this worker instead of the main thread; this
        // local hides the thread field, which UpLoading assigns later.
        Thread thread=new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initResource();
                initVolley();
                UpLoading();
            }
        });
        thread.start();
        // The base implementation calls onStart and returns its default restart mode.
        return  super.onStartCommand(intent, flags, startId);
    }

    private void initResource()
    {
        mMainVolley = new MainVolley();
        // init does nothing if the queue already exists, so repeated starts reuse one queue.
        MainVolley.init(this);

        mSqlHandle = new SqlHandle(getApplicationContext());
        // The upload threads and the listeners query and update the database through this handle.
        mSqlHandle.create();

        preferences = getSharedPreferences("login", MODE_PRIVATE);
        // Overwrites the pen id with an empty default instead of the "1" used in onStart, and
        // reads it through Constant.preferences, not the local preferences field.
        Constant.penId = Constant.preferences.getString("PenId", "");
        editor = preferences.edit();
        mArrayUtils=new DataArrayUtils(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "UpLoadingService*onDestroy()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "UpLoadingService*onBind()");
        return null;
    }
    /*******************************************************************************/
    private void initVolley(){
        // Only logs the raw-data reply; uploaded wraps this listener and makes the database update
        // itself.
        listener_data =new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                System.out.println("333333333333原始数据\t" + response.toString());
                MessageVo msg = JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>原始数据" + msg.getCode());
                System.out.println("data===>原始数据" + msg.getInfo());
                String codeStr = msg.getCode();
                String infoStr = msg.getInfo();
                Log.i(TAG, "*****codeStr*****原始数据" + codeStr);
                Log.i(TAG, "*****infoStr*****原始数据" + infoStr);
                // Any code other than "0" is logged as a success, and the same rule decides row
                // marking in uploaded.
                if (!codeStr.equals("0")) {
                    Log.i(TAG, "*****UpLoadingSuccess原始数据*****");
                }
            }
        };
        //**分析后数据*****************************************************************************
        listener_Analyzed =new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                System.out.println("333333333333分析后" + response.toString());
                MessageVo msg=JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>分析后"+msg.getCode());
                System.out.println("data===>分析后"+msg.getInfo());
                String codeStr=msg.getCode();
                String infoStr=msg.getInfo();
                Log.i(TAG,"*****codeStr*****分析后"+codeStr);
                Log.i(TAG, "*****infoStr*****分析后" + infoStr);
                Log.i(TAG, "*****UpLoadingSuccess*****分析后");
                // On a code other than "0", today's trend rows are marked uploaded through
                // updataUploadStatus with today's date, the same date SearchTrendByTime used to
                // select them.
                if (!codeStr.equals("0"))
                {
                    DateUtils	mDateUtils=new DateUtils();
                    String   nowTime=mDateUtils.getTodayDate();
                    mSqlHandle.updataUploadStatus(nowTime);
                }
            }
        };
        // Shared by every raw-data batch; it only logs, so the rows of a failed batch are not
        // marked.
        errorListener =new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.i(TAG, "*****UpLoadingFail原始數據*****");
                System.out.println(error.getMessage() + "category");

            }
        };

        //trend
        errorListener_trend =new Response.ErrorListener()
        {

            // Only logs, so today's trend rows stay unmarked when the statistics post fails.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.i(TAG, "*****UpLoadingFail使用趨勢*****");
                System.out.println(error.getMessage() + "category");
            }
        };
    }

    /**
     * Starts two independent threads and returns at once; they share the Volley queue but no
     * lists, so their requests may finish in any order.
     */
    private void UpLoading(){
        thread=new Thread(new Runnable(){

            @Override
            public void run()
            {
                Log.i(TAG,"UpLoadingService*thread");
                RequestQueue requestQueue = MainVolley.getRequestQueue();
                String url=Constant.Ip+"/SmartPen/data.json";

                List<Data> list=new ArrayList<Data>();
                List<String> ids=new ArrayList<String>();
                // Selects the rows for the current pen id; the reads below depend on the index
                // constants.
                Cursor cursor=mSqlHandle.selectDataFromsql(Constant.penId);
                int number=0;
                // moveToFirst returns false on an empty cursor, so no rows means no request at
                // all.
                if(cursor.moveToFirst()) {
                    do {
                        Data	data=new Data();
                        String gsensordata=cursor.getString(GSENSORDATA);
                        byte	gsensorstate=(byte) cursor.getInt(GSENSORSTATE);

                        String lsensordata=cursor.getString(LSENSORDATA);
                        byte	lsensorstate=(byte) cursor.getInt(LSENSORSTATE);

                        String psensordata=cursor.getString(PSENSORDATA);
                        byte	psensorstate=(byte) cursor.getInt(PSENSORSTATE);

                        byte	motorstate=(byte) cursor.getInt(MOTORSTATE);
                        String penid=cursor.getString(PENID);
                        String TatalTime=cursor.getString(TOTALTIME);
                        String syncdate=cursor.getString(SYNCDATA);
                        byte	touchstate=(byte) cursor.getInt(TOUCHSTATE);
                        String username=cursor.getString(USERNAME);

                        data.setGsensordata(gsensordata);			//gsensordata
                        data.setGsensorstate(gsensorstate);			//gsensorstate

                        data.setLsensordata(lsensordata);			//lsensordata
                        data.setLsensorstate(lsensorstate);			//lsensorstate

                        data.setPsensordata(psensordata);			//psensordata
                        data.setPsensorstate(psensorstate);			//psensorstate

                        data.setMotorstate(motorstate); 			//motorstate
                        data.setPenid(penid);						//penid
                        data.setTotaltime(TatalTime);				//totaltime
                        data.setTouchstate(touchstate);				//touchstate
                        data.setUsername(username);					//username

                        list.add(data);

                        // Each row id is collected beside its record so that uploaded can mark
                        // exactly the rows of this batch.
                        ids.add(cursor.getString(ID));

                        // With 23 rows, number reaches 10 at rows 10 and 20, which sends two
                        // batches of ten, and the last 3 rows go out after the loop.
                        if (++number == 10)
                        {
                            /**
                             * 频繁操作会不会出错
                             */
                            Gson gson=new Gson();
                            datas=gson.toJson(list);
                            Log.i(TAG, "***************" + datas);
                            // The ids are copied because the list is cleared a few lines below,
                            // while the reply arrives later; passing ids itself would leave the
                            // listener an empty list.
                            JsonObjectRequest addData=new JsonObjectRequest(Request.Method.POST, url, datas, uploaded(new ArrayList<String>(ids)), errorListener);
                            requestQueue.add(addData);
                            datas="";
                            number = 0;
                            // rows already sent must not be sent again
                            list.clear();
                            ids.clear();
                        }
                    } while (cursor.moveToNext());
                }
                // Sends a remainder of fewer than ten rows; the list is empty when the row count
                // is a multiple of ten.
                if (list.size()!=0)
                {
                    Gson gson=new Gson();
                    datas=gson.toJson(list);
                    Log.i(TAG, "***************"+datas);
                    // ids can go without a copy here because nothing clears it afterwards.
                    JsonObjectRequest addData=new JsonObjectRequest(Request.Method.POST, url, datas, uploaded(ids), errorListener);
                    requestQueue.add(addData);
                }
                cursor.close();

            }
        });
        thread.start();

        /**
     * 使用后分析分析数据
     */
        thread_trend=new Thread(new Runnable(){

            @Override
            public void run() {
                mArrayUtils.getTrendDataitem(Constant.penId);


                List<AnalyszedData> list=new ArrayList<AnalyszedData>();
                list.size();
                DateUtils	mDateUtils=new DateUtils();
                String   	nowTime=mDateUtils.getTodayDate();
                // Only rows for today's date are sent; rows from other days are not read here.
                Cursor cursor=mSqlHandle.SearchTrendByTime(nowTime);
                if (cursor.getCount()!=0)
                {
                    // The cursor starts before the first row, so moveToNext alone visits every
                    // row, the first included.
                    while (cursor.moveToNext())
                    {
                        AnalyszedData	mAnalyszedData=new AnalyszedData();
                        // Reads columns 1 to 8 and 10 by position, so these indexes must follow
                        // the trend query's column order.
                        mAnalyszedData.setUsername(cursor.getString(1));
                        mAnalyszedData.setPenid(cursor.getString(2));

                        mAnalyszedData.setSyncdate(cursor.getString(3));
                        mAnalyszedData.setTotaltime(cursor.getLong(4));

                        mAnalyszedData.setPostureerrortime(cursor.getLong(5));
                        mAnalyszedData.setHoldingerrortime(cursor.getLong(6));
                        mAnalyszedData.setAngleerrortime(cursor.getLong(7));
                        mAnalyszedData.setLighterrortime(cursor.getLong(8));

                        mAnalyszedData.setDelflag(cursor.getInt(10));
                        list.add(mAnalyszedData);

                    }
                }else
                {
                    //nothing
                    cursor.close();
                    // No trend rows means no statistics request; the cursor is closed before
                    // returning.
                    return;
                }
                cursor.close();

                Log.i(TAG,"UpLoadingService*thread");
                RequestQueue requestQueue = MainVolley.getRequestQueue();
                String url=Constant.Ip+"/SmartPen/statistics.json";
                Gson gson=new Gson();
                // All of today's trend rows go into one JSON array body, unlike the ten-row
                // batches of raw data.
                String data_analysiszed=gson.toJson(list);
                Log.i(TAG, data_analysiszed);
                JsonObjectRequest  addData=new JsonObjectRequest(Request.Method.POST, url, data_analysiszed,listener_Analyzed, errorListener_trend);
                requestQueue.add(addData);
            }
        });
        thread_trend.start();
    }
    /**
     * Set again each time UpLoading runs; a later start replaces the reference while older threads
     * keep running.
     */
    Thread thread_trend;

    //*******服务器收到后才更新数据库 数据上传1，失败的数据下次再传***********************/
    private Response.Listener<JSONObject> uploaded(final List<String> ids) {
        // Returns a listener bound to one batch's ids: it logs through listener_data, then parses
        // the reply again and, for a code other than "0", sets the upload state of each row in
        // that batch to "1".
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener_data.onResponse(response);
                if (!JSON.parseObject(response.toString(), MessageVo.class).getCode().equals("0")) {
                    for (String id : ids) {
                        mSqlHandle.updateUpLoadState(id, "1");
                    }
                }
            }
        };
    }
    /*******************************************************************************/
}

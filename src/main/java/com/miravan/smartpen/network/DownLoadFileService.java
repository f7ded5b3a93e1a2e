/*
 * Downloads a file named by intent extras to a local path and announces success with a broadcast.
 * onHandleIntent reads the source URL and destination, then runs a Downloader task. The task
 * streams the file to disk through a 1024-byte buffer and shows percent progress in a
 * notification. When the task finishes it removes the notification and, only if the copy
 * completed, sends ACTION_DOWNLOAD_COMPLETE so listeners can act on the file.
 */
package com.miravan.smartpen.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadFileService extends IntentService {

    /**
     * These keys are public static but not final, so any code can reassign them; senders and this
     * service must agree on the values when they are used.
     */
    public static String EXTRA_URL = "com.miravan.smartpen.EXTRA_URL";
    public static String EXTRA_DEST ="com.miravan.smartpen.EXTRA_DEST";

    /**
     * The broadcast carries no extras, so a receiver has to know the destination path on its own.
     */
    public static String ACTION_DOWNLOAD_COMPLETE ="com.miravan.smartpen.ACTION_DOWNLOAD_COMPLETE";

    private String TAG = "DownLoadFileService";
    public DownLoadFileService() {
        super(DownLoadFileService.class.getSimpleName());
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        // Either value is null when its extra is absent; the download then fails inside the task's
        // catch block, returns null, and no broadcast is sent.
        String dest = intent.getStringExtra(EXTRA_DEST);

        new Downloader().execute(url,dest);

    }


    private class Downloader extends AsyncTask<String, Integer, Integer> {

        /**
         * The same fixed id is used on every update, so the progress notification is replaced in
         * place.
         */
        private int notifyId = 1;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) DownLoadFileService.this.getSystemService(NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(DownLoadFileService.this);
            mBuilder.setContentTitle("文件下载")
                    .setContentText("下载中...")
                    .setSmallIcon(android.R.drawable.ic_notification_overlay);
            mBuilder.setProgress(100,0,false);
            mNotifyManager.notify(notifyId, mBuilder.build());
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            mBuilder.setProgress(100,values[0],false);
            mBuilder.setContentText(values[0] + "%");
            mNotifyManager.notify(notifyId, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(String... params) {


            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());

                // Everything before the last slash is the parent directory, created with mkdirs
                // when missing; for example, "/x/y/file.bin" gives "/x/y". A path with no slash
                // skips the copy and returns null.
                int slashIndex = params[1].lastIndexOf("/");

                if(slashIndex != -1){

                    // used to store the retrieved path without the file name
                    String tPath = params[1].substring(0, slashIndex);

                    // create a File object for the parent directory
                    File directory = new File(tPath);
                    // have the object build the directory structure, if needed.
                    if(!directory.exists()  ){

                        directory.mkdirs();

                    }

                    OutputStream output = new FileOutputStream(params[1]);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0) {
                            // Computes an integer percent: for example, 300 of 1200 bytes gives
                            // 300*100/1200 = 25. The sum is held in a long so large files do not
                            // overflow before the division, and the step is skipped when the
                            // length is unknown.
                            publishProgress((int) (total * 100 / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    // The value 1 only marks success; onPostExecute tests the result for null, not
                    // for its value.
                    return 1;
                }

            } catch (Exception e) {
                Log.e("Error: ", e.toString());
            }




            return null;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            mBuilder.setContentText("下载完成");

            // The notification is cancelled on both success and failure, so the text set just
            // above is not left on screen.
            mNotifyManager.cancel(notifyId);
            if (integer == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_COMPLETE);
            sendBroadcast(intent);
        }
    }
}

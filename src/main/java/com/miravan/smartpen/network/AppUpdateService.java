/*
 * Downloads a file in the background and, once it is complete, hands it to the system package
 * installer only if it declares this app's package name and carries exactly this app's signing
 * certificates. A start intent supplies the source URL and destination path as extras, and
 * onHandleIntent copies them into fields. It then launches a Downloader task that streams the
 * bytes to disk while updating a progress notification. The task's completion callback removes the
 * notification and calls install, which checks the archive against the installed package's
 * signatures before any install screen is shown.
 */
package com.miravan.smartpen.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.miravan.smartpen.utility.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateService extends IntentService {



    /**
     * These are default source and destination values; onHandleIntent overwrites both with the
     * intent extras on every start, and a missing extra replaces its value with null.
     */
    private String url = Constant.Ip+"/AppDownload/SmartPen.apk";
    private String dest = Environment.getExternalStorageDirectory()+"/SmartPen/SmartPen.apk";
    public static final String TAG = AppUpdateService.class.getSimpleName();
    public static final String EXTRA_URL ="com.miravan.smartpen.network.EXTRA_URL";
    public static final String EXTRA_DEST ="com.miravan.smartpen.network.EXTRA_DEST";

    public AppUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Must run before the Downloader is constructed, because its target field copies dest at
        // creation.
        url = intent.getStringExtra(EXTRA_URL);
        dest = intent.getStringExtra(EXTRA_DEST);

        new Downloader().execute(url,dest);

        
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void install(String filepath) {

        // Parses the archive's manifest and signatures without installing it; a file that is
        // missing or is not a valid package yields null and is rejected below.
        PackageInfo archive = getPackageManager().getPackageArchiveInfo(filepath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || !hasOwnSignatures(archive)) {
            Log.e(TAG, "Downloaded package does not match this application: " + filepath);
            return;
        }

        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");

        // Required because the activity is started from a service context rather than from an
        // activity.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }

    /**
     * Compares signatures as sets, so order and repeats do not matter; an archive with no
     * signatures, or a failed lookup of the running package, gives false.
     */
    private boolean hasOwnSignatures(PackageInfo archive) {
        try {
            PackageInfo own = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0 && own.signatures != null
                    && new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(own.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class Downloader extends AsyncTask<String, Integer, Integer> {

            /**
             * Uses a fixed notification id, so each progress update replaces the same notification
             * instead of adding another.
             */
            private int notifyId = 1;
            /**
             * Captured when the task is created, which keeps the install path tied to this
             * download even if dest changes later.
             */
            private String target = dest;
            private NotificationManager mNotifyManager;
            private Notification.Builder mBuilder;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mNotifyManager = (NotificationManager) AppUpdateService.this.getSystemService(NOTIFICATION_SERVICE);
                mBuilder = new Notification.Builder(AppUpdateService.this);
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
                    // The content length comes from this first connection, while the bytes are
                    // read through url.openStream, which opens a separate connection.
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a tipical 0-100%
                    // progress bar
                    int lenghtOfFile = connection.getContentLength();
                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream());

                    int slashIndex = params[1].lastIndexOf("/");

                    // A destination without a slash falls through to return null, so nothing is
                    // written and no install follows.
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
                                // Gives the percent of bytes received: for example, 512 of 2048
                                // bytes gives 512*100/2048 = 25. The step is skipped when the
                                // server reports no length (-1), which leaves the bar at 0.
                                publishProgress((int) (total * 100 / lenghtOfFile));
                            }
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                        // A non-null result is the only signal of success that onPostExecute
                        // checks.
                        return 1;
                    }

                } catch (Exception e) {
                    // Any network or file error ends up here, and the task then returns null.
                    Log.e("Error: ", e.toString());
                }




                return null;
            }


            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                mBuilder.setContentText("下载完成");

                // The notification is removed whether the download succeeded or failed.
                mNotifyManager.cancel(notifyId);

                if (integer != null) {
                    install(target);
                }
            }
        }
}

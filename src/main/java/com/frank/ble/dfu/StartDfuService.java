/*
 * Downloads a firmware zip and then starts a DFU upload with it. onHandleIntent takes the URL,
 * device name, address and target path from the intent extras, and passes the URL and path to a
 * Downloader task. The task shows download progress in a notification and writes the file. On
 * success it calls startDfu, which reads the name, address and path fields set earlier.
 */
package com.frank.ble.dfu;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * 启动升级功能Service
 *
 */
public class StartDfuService extends IntentService {
	public final  static String TAG = StartDfuService.class.getSimpleName();
	public final static String EXTRA_URL = "com.frank.ble.dfu.EXTRA_URL";
	public final static String EXTRA_DEVICE_NAME = "com.frank.ble.dfu.EXTRA_DEVICE_NAME";
	public final static String EXTRA_DEVICE_ADDRESS = "com.frank.ble.dfu.EXTRA_DEVICE_ADDRESS";
	public final static String EXTRA_URL_FILEPATH = "com.frank.ble.dfu.EXTRA_URL_FILEPATH";
	// 默认设置为连接的服务器地址
	private String url = Constant.Ip + "SPO1.zip";
	private String mDeviceName;
	private String mDeviceAddress;
	// 默认存储到外部存储的SmartPen目录中
	private String mFilePath = Environment.getExternalStorageDirectory() + "/SmartPen//SPO1.zip";
	public StartDfuService(){
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Each extra replaces the field default, so a missing extra leaves that field null.
		url = intent.getStringExtra(EXTRA_URL);
		mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
		mFilePath = intent.getStringExtra(EXTRA_URL_FILEPATH);
		new Downloader().execute(url, mFilePath);
	}
	
	private class Downloader extends AsyncTask<String, Integer, Integer>{
		private NotificationManager mNotifyManager;
		private Notification.Builder mBuilder;
		/**
		 * The same id is used to post, update and cancel the single download notification.
		 */
		private int notifyId = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new Notification.Builder(StartDfuService.this);
			mBuilder.setContentTitle("文件下载")
			.setContentText("下载中...")
			.setSmallIcon(android.R.drawable.ic_notification_overlay);
			// Progress is a percentage, hence the maximum of 100.
			mBuilder.setProgress(100, 0, false);
			mNotifyManager.notify(notifyId, mBuilder.build());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mBuilder.setProgress(100, values[0], false);
			mBuilder.setContentText(values[0] + "%");
			mNotifyManager.notify(notifyId, mBuilder.build());
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(String... params) {
			int count;
			try {
				URL url = new URL(params[0]);
				URLConnection conection = url.openConnection();
				// The length comes from this connection, but the bytes are read through a second
				// connection opened by openStream. getContentLength gives -1 when no length is
				// sent.
				conection.connect();
				// this will be useful so that you can show a typical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();
				// download the file
				InputStream input =	new BufferedInputStream(url.openStream());
				// The parent directory is everything before the last '/', e.g. /a/b/fw.zip gives
				// /a/b. A path without '/' ends the task with a null result, which skips the
				// update.
				int lastIndexOfSeperator = params[1].lastIndexOf("/");
				if(lastIndexOfSeperator != -1){
					String baseDir = params[1].substring(0, lastIndexOfSeperator);
					//Create Directory
					File baseDirFile = new File(baseDir);
					if(!baseDirFile.exists()){
						baseDirFile.mkdirs();
					}
				}else{
					return null;
				}
				File file = new File(params[1]);
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				long total = 0;
				// Copies in 1024-byte chunks. With a known length, 512000 of 1024000 bytes
				// publishes 50. The product is computed as a long, so large files do not overflow
				// before the division.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0) {
						publishProgress((int) (total*100/lenghtOfFile));
					}
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				// Only a non-null result lets onPostExecute start the update.
				return 1;
			} catch (Exception e) {
				// Any failure, such as a bad URL or an I/O error, falls through to the null
				// result.
				Log.e("Error: ", e.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mBuilder.setContentText("下载完成");
			// The notification is cancelled on both success and failure.
			mNotifyManager.cancel(notifyId);
			// 下载失败时不用缺失或残缺的文件升级
			if (result != null) {
				startDfu();
			}
		}
	}

	/**
	 * Uses the address, name and path fields set in onHandleIntent, and runs the upload in
	 * DfuService with this service as context.
	 */
	public void startDfu(){
		final Uri mFileStreamUri;
		mFileStreamUri = Uri.fromFile(new File(mFilePath));
		final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress).setDeviceName(mDeviceName);
		starter.setZip(mFileStreamUri, mFilePath);
		starter.start(this, DfuService.class);
	}
}

/*
 * Downloads an update package in the background, shows its progress in a notification and then
 * opens the system installer on the file. onCreate derives the file name and target directory from
 * the URL held by DemoGlobal and calls createNotification. createNotification posts notification
 * 101 and starts UpdateRunnable on a new thread. That thread runs downloadFile and reports
 * progress, success or failure as messages to handler, which is the only place the notification
 * changes after it is posted. When DemoGlobal has no URL, onCreate does nothing further.
 */
package com.ralvitra.machtalksdkdemo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service 
{
    private static String TAG = "UpdateService";
    private NotificationManager updateNotificationManager = null;
    /**
     * Built once in createNotification and changed in place by handler; every notify call reposts
     * this same object under id 101.
     */
    private Notification updateNotification = null;

    public static final String DOWNLOAD_URL = "download_url";

    /**
     * All four are set in onCreate before the download thread starts and are only read afterwards;
     * handler also uses fileName and updateDir to locate the finished file for installation.
     */
    private String url, fileName, appName, updateDir;

    /**
     * Message codes that UpdateRunnable and downloadFile send to handler; any other code makes
     * handler stop the service.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int PROGRESSING = 2;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getApplication().getResources().getText(R.string.app_name).toString();
        url = DemoGlobal.instance().getUpdateUrl();
        if (url != null) {
            // Strips the path and any query string: a URL ending in /pkg/app.apk?v=2 gives
            // app.apk.
            if (url.contains("?"))
                fileName = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
            else
                fileName = url.substring(url.lastIndexOf("/") + 1);

            // Same storage check as downloadFile, so the directory chosen here matches where the
            // file is written: the external storage root, otherwise the app's private files
            // directory, which is where openFileOutput writes.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                updateDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                updateDir = getFilesDir().getAbsolutePath();
            }
            createNotification();
        }
    }

    private void createNotification() {
        updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification(R.drawable.app_notify_hoods, appName + getResources().getString(R.string.dialog_update_download),
                System.currentTimeMillis());
        // The custom layout supplies the title, percentage text and progress bar that handler
        // updates; the bar's maximum is 100, so a percent value can be set on it directly.
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.update_download_layout);

        updateNotification.contentView.setTextViewText(R.id.title, appName + getResources().getString(R.string.dialog_update_download));
        updateNotification.contentView.setTextViewText(R.id.percent, "0%");
        updateNotification.contentView.setProgressBar(R.id.progress, 100, 0, false);

        Intent updateIntent = new Intent();
        // The PendingIntent wraps an empty Intent, so tapping the notification targets no
        // particular activity; FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request
        // code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotification.contentIntent = pendingIntent;

        updateNotificationManager.notify(101, updateNotification);
        // Network I/O has to stay off the main thread. The download starts only after the
        // notification is posted, so the first progress message has a notification to refresh.
        new Thread(new UpdateRunnable()).start();
    }

    @SuppressLint("WorldReadableFiles")
    private long downloadFile(String downloadUrl) throws Exception {
        int currentPosition = 0, updateTotalSize = 0;
        long loadSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            if (currentPosition > 0)  httpConnection.setRequestProperty("RANGE", "bytes=" + currentPosition + "-");
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);

            // getContentLength returns -1 when the server sends no length; the updateTotalSize > 0
            // check in the loop then suppresses every progress message.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(updateDir + File.separator + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // append is false, so an existing file with the same name is truncated rather than
                // added to.
                fos = new FileOutputStream(file, false);
            } else {
                fos = openFileOutput(fileName, MODE_WORLD_READABLE);
            }

            byte[] buffer = new byte[4096 * 1];
            int readsize = 0;
            // read returns -1 at end of stream, and the loop also stops on a read of 0.
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                loadSize += readsize;
                // Report progress on every 10% step
                if (updateTotalSize > 0 && (int) (loadSize * 100 / updateTotalSize) % 10 == 0) {
                    Message message = handler.obtainMessage();
                    message.what = PROGRESSING;
                    // Percent uses integer division: 40960 of 409600 bytes gives 10 and passes the
                    // check above, while 45056 gives 11 and is skipped. Several 4096-byte reads
                    // can land on the same multiple of ten, and reads below 1% give 0, so the same
                    // value may be sent more than once.
                    message.obj = (int) (loadSize * 100 / updateTotalSize);
                    handler.sendMessage(message);
                }
            }
        } finally {
            if (httpConnection != null) httpConnection.disconnect();
            if (is != null) is.close();
            if (fos != null) fos.close();
        }

        return loadSize;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Opens the downloaded file with the package-archive MIME type.
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // Application context rather than from an Activity.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    installIntent.setDataAndType(Uri.fromFile(new File(updateDir, fileName)),
                            "application/vnd.android.package-archive");
                    getApplication().startActivity(installIntent);
                    updateNotificationManager.cancel(101);
                    stopSelf();
                    break;
                case FAIL:
                    Intent intentFail = new Intent();
                    // On failure the notification keeps its last progress bar, but its percent
                    // text becomes the failure message. FLAG_AUTO_CANCEL lets a tap remove it, and
                    // it stays visible after the service stops.
                    updateNotification.contentIntent = PendingIntent.getActivity(UpdateService.this, 10, intentFail, 0);
                    updateNotification.contentView.setTextViewText(R.id.percent, getString(R.string.type_download_fail));
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    updateNotificationManager.notify(101, updateNotification);
                    stopSelf();
                    break;
                case PROGRESSING:
                    // obj is the boxed Integer that downloadFile put into the message.
                    int percent = (Integer) msg.obj;
                    updateNotification.contentView.setTextViewText(R.id.percent, percent + "%");
                    updateNotification.contentView.setProgressBar(R.id.progress, 100, percent, false);
                    updateNotificationManager.notify(101, updateNotification);
                    break;
                default:
                    stopSelf();
            }
        }
    };

    private class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on the worker thread. Only a positive byte count reports SUCCESS, so an
                // empty body sends no message and the notification keeps its last state. Any
                // exception, including the one thrown for a 404, reports FAIL.
                long loadSize = downloadFile(url);
                Log.i(TAG, "" + loadSize / 1024);
                if (loadSize > 0) {
                    handler.sendMessage(handler.obtainMessage(SUCCESS));
                }
            } catch (Exception e) {
                handler.sendMessage(handler.obtainMessage(FAIL));
                e.printStackTrace();
            }
        }
    }
}

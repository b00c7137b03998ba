/*
 * Application subclass that logs when the process's application object is created and terminated.
 * After the framework has set it up in onCreate, it hands itself to DemoGlobal as the shared
 * context, so code that runs later can reach a Context without holding an Activity.
 */
package com.ralvitra.machtalksdkdemo;

import android.app.Application;
import android.util.Log;

import com.ralvitra.machtalksdkdemo.util.DemoGlobal;

public class RalvitraSDKDemoApp extends Application
{
    private final static String TAG = RalvitraSDKDemoApp.class
            .getSimpleName();

    @Override
    public void onCreate()
    {
        Log.i(TAG,"================RalvitraSDKDemoApp Created!===================");
        super.onCreate();
        DemoGlobal.instance().setContext(this);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        Log.i(TAG,"================RalvitraSDKDemoApp onTerminate!===================");
    }

}

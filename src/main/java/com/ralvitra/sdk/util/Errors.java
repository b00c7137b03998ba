/*
 * Keeps one process-wide Errors instance that maps error codes to message text loaded from a
 * properties file under the SDK storage root. initErrors must run first: it stores the app id,
 * loads the file when it is present, and asks RequestManager to download it when it is missing and
 * the network is up. getError then looks codes up in the loaded map.
 */
package com.ralvitra.sdk.util;

import android.text.TextUtils;

import com.ralvitra.sdk.service.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class Errors
{
    private static final String TAG = Errors.class.getSimpleName();

    private static Errors errors = null;

    //plugin id
    private String appId = null;

    //错误码Hashmap
    private Properties errorsMap = new Properties();

    private Errors()
    {

    }

    /**
     * Creates the instance lazily on first call; every later call returns that same object.
     */
    public static Errors instance()
    {
        if (errors == null)
        {
            errors = new Errors();
        }

        return errors;
    }

    //错误码初始化
    public void initErrors(String appId)
    {
        this.appId = appId;

        if (FileUtil.sdcardFileExist("", Constant.ERROR_FILE_NAME))
        {
            readErrors();
        }

        // Without network, whatever was loaded above stays in use and no download is attempted.
        if (!NetworkUtil.isNetworkAvailable(Global.instance().getContext()))
        {
            return;
        }

        if (!FileUtil.sdcardFileExist("", Constant.ERROR_FILE_NAME))
        {
            Log.e(TAG, "错误码文件不存在，需要下载.");
            RequestManager.getErrorCodeFile(appId);
        }
        else
        {
            Log.i(TAG, "错误码文件存在，需要检查是否有更新.");
        }
    }

    //根据语言来读取多语言文件
    public void readErrors()
    {
        InputStream in = null;
        try
        {
            in = FileUtil.readSdcardFile("", Constant.ERROR_FILE_NAME);
            Log.i(TAG,"errorsfilename:" + Constant.ERROR_FILE_NAME);
            if (in == null)
            {
                in = FileUtil.readSdcardFile("", "cloudwindow_zh_CN.properties");
            }

            if (in != null)
            {
                // Loading adds to the existing map, so a second read overwrites matching keys but
                // never removes any.
                errorsMap.load(in);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public String getError(String code)
    {
        String errorStr = null;
        if (TextUtils.isEmpty(code))
        {
            return errorStr;
        }

        if (errorsMap != null)
        {
            Object obj = errorsMap.get(code);

            if (obj != null)
            {
                try
                {
                    // Properties.load reads bytes as ISO-8859-1, so re-encoding with that charset
                    // and decoding as UTF-8 recovers UTF-8 message text.
                    errorStr = new String(((String) obj).getBytes("ISO-8859-1"), "utf-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    errorStr = null;
                }
            }
            else
            {
                // An empty map means nothing was loaded yet, so it retries initErrors; this call
                // still returns null.
                if (errorsMap.size() == 0)
                {
                    if (appId != null)
                    {
                        initErrors(appId);
                    }
                }
            }
        }

        return errorStr;
    }

    public String getError(int code)
    {
        return getError(String.valueOf(code));
    }
}

/*
 * Shows a splash layout, starts the Ralvitra SDK and registers a login listener. About one second
 * later it decides where to go next. With no network, or with no stored user name or password, it
 * opens UserLogin. Otherwise it points the SDK at the stored server pair, or at the resource
 * defaults, and logs in with the stored credentials. The login callback reads the userName and
 * userPwd fields that the delayed task filled in. On success it saves them again and opens Main;
 * on failure it opens UserLogin with the login-fail flag.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

/**
 * @name Splash
 * @description 欢迎界面，检查本地信息，做出自动登录或打开登录页面操作；
 */
public class Splash extends BaseActivity {

    private static final String TAG = Splash.class.getSimpleName();

    // sdk回调接口
    private RalvitraSDKListener mSdkListener;
    // 共享参数
    private SharedPreferences sp;
    // 共享参数编辑器
    private SharedPreferences.Editor editor;
    // 用户名与密码
    private String userName;
    private String userPwd;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.splash);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() throws Exception {
        // The editor is created here, before the listener is registered, because the login
        // callback writes through it.
        sp = getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();

        // The SDK is started before the listener is set and before any login request is sent.
        RalvitraSDK.getInstance().startSDK(this, null, 5);
        // 开启心跳重连机制并设置重连间隔时间
        RalvitraSDK.getInstance().setReconnect(true, 15);
        // The instance is kept in a field so that onDestroy removes the same object that was
        // registered.
        mSdkListener = new MyRalvitraSDKListener();
        RalvitraSDK.getInstance().setSdkListener(mSdkListener);

        // A Handler built without a Looper uses the looper of the calling thread, so run executes
        // on that thread about 1000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                final boolean isNetworkAvailable = NetworkUtil
                        .isNetworkAvailable(context, true);
                // Without a network the stored values are never read, and DemoGlobal is left
                // unchanged before UserLogin opens.
                if (!isNetworkAvailable) {
                    Log.i(TAG, "isNetworkAvailable: false");
                    startActivity(new Intent(context, UserLogin.class));
                    // finish removes the splash from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                } else {
                    Log.i(TAG, "isNetworkAvailable: true");
                    // Missing keys default to an empty string, so an absent entry and a blank
                    // entry both lead to the login-screen branch below.
                    userName = sp.getString(Constant.SP_KEY_USERNAME, "");
                    userPwd = sp.getString(Constant.SP_KEY_PASSWORD, "");
                    Log.i(TAG, "read from local userName: "+userName);
                    // DemoGlobal is set even when the values are empty. The default branch of
                    // UserLogin then prefills from it and skips auto-login unless both values are
                    // present.
                    DemoGlobal.instance().setUserName(userName);
                    DemoGlobal.instance().setPassword(userPwd);
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
                        // 打开登录页面
                        startActivity(new Intent(context, UserLogin.class));
                        finish();
                    } else {
                        // 获取服务器地址
                        String loginUrl = sp.getString(Constant.SP_KEY_LOGIN_URL, "");
                        String httpUrl = sp.getString(Constant.SP_KEY_HTTP_URL, "");
                        // Stored URLs are used only as a complete pair, together with the stored
                        // test flag. If either one is empty, both resource URLs are used and the
                        // test flag is forced to false.
                        if(TextUtils.isEmpty(loginUrl) || TextUtils.isEmpty(httpUrl)) {
                            DemoGlobal.instance().setTestEnv(false);
                            RalvitraSDK.getInstance().setServerAddress(
                                    getResources().getString(R.string.login_url),
                                    getResources().getString(R.string.http_url)
                            );
                        } else {
                            boolean isTestEnv = sp.getBoolean(Constant.SP_KEY_IS_TEST_ENV,false);
                            DemoGlobal.instance().setTestEnv(isTestEnv);
                            RalvitraSDK.getInstance().setServerAddress(loginUrl,httpUrl);
                        }
                        // 执行登录操作
                        RalvitraSDK.getInstance().userLogin(userName, userPwd, null);
                    }
                }
            }

        }, 1000);

    }

    /**
     * Receives the asynchronous result of the userLogin call made in the delayed task, and uses
     * the userName and userPwd fields that the task stored.
     */
    class MyRalvitraSDKListener extends RalvitraSDKListener {

        @Override
        public void onUserLogin(Result result, String operType) {
            // A null result counts as a failure, which then uses the network-exception message.
            int success = Result.FAILED;
            String errmesg = null;
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            if (success == Result.SUCCESS) {
                // The credentials read from preferences are written back. commit writes
                // synchronously before Main is started.
                editor.putString(Constant.SP_KEY_USERNAME, userName);
                editor.putString(Constant.SP_KEY_PASSWORD, userPwd);
                editor.commit();
                Log.i(TAG, "store username: "+userName);
                DemoGlobal.instance().setUserName(userName);
                DemoGlobal.instance().setPassword(userPwd);
                Intent it = new Intent(Splash.this, Main.class);
                startActivity(it);
            } else {
                if (errmesg == null)
                    errmesg = getResources().getString(R.string.network_exception);
                Util.showToast(context, errmesg);
                Intent it = new Intent(context, UserLogin.class);
                // The login-fail flag makes UserLogin prefill the saved credentials without trying
                // to log in again.
                it.putExtra(Constant.EXTRA_KEY_OPER_TYPE, Constant.INTENT_LOGIN_FAIL);
                startActivity(it);
            }
            // Both branches finish, so the splash never stays open once a login result arrives.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener instance that processLogic registered.
        super.onDestroy();
        // 注销 SDKListener
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
    }

}

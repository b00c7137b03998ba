/*
 * A phone-and-password login form. When created, it sets the SDK server address from stored
 * preferences or resource defaults. It then acts on the operation-type extra: it prefills the
 * fields and shows a kicked-off dialog, restarts the SDK and auto-logs in, only prefills, or by
 * default prefills from DemoGlobal and auto-logs in. attemptLogin checks both fields, shows a
 * progress dialog and sends the login request. The listener closes the dialog; on success it saves
 * the submitted credentials and moves to Main. The telephone and password fields carry the
 * submitted values from attemptLogin to that callback.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

import java.util.Calendar;

/**
 * @name UserLogin
 * @description 用户登录
 */
public class UserLogin extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = UserLogin.class.getSimpleName();
    // 忘记密码按钮
    private View forgetPwdTxt;
    // 手机号输入部分
    private EditText phoneEdit; // 手机号输入
    private EditText pwdEdit; // 密码输入
    // 登录与注册按钮
    private Button loginBtn;
    private Button regBtn;
    // sdk回调接口
    private RalvitraSDKListener mSdkListener;
    // 共享参数
    private SharedPreferences sp;
    // 共享参数编辑器
    private SharedPreferences.Editor editor;
    // 用户名与密码
    private String telephone;
    /**
     * Together with telephone, this is captured when attemptLogin runs. The success callback saves
     * these snapshots rather than the current field text.
     */
    private String password;
    // 弹出dialog
    private CloudDialog dialog;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.user_login);
    }

    @Override
    protected void findViewById() {
        forgetPwdTxt = findViewById(R.id.forget_pwd_txt);
        // These lookups must run before processLogic, which sets text on both EditTexts.
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        loginBtn = (Button) findViewById(R.id.login_btn);
        regBtn = (Button) findViewById(R.id.reg_btn);
    }

    @Override
    protected void setListener() {
        forgetPwdTxt.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        // Both fields share this activity as TextWatcher. onTextChanged checks both fields
        // whichever one changed.
        phoneEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
    }

    @Override
    protected void processLogic() throws Exception {
        Util.setCursorPosition(phoneEdit);
        Util.setCursorPosition(pwdEdit);
        mSdkListener = new MyRalvitraSDKListener();
        // The SDK context is switched to this activity before its listener is added.
        RalvitraSDK.getInstance().setContext(this);
        RalvitraSDK.getInstance().setSdkListener(mSdkListener);
        sp = getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        // 获取服务器地址
        String loginUrl = sp.getString(Constant.SP_KEY_LOGIN_URL, "");
        String httpUrl = sp.getString(Constant.SP_KEY_HTTP_URL, "");
        // Uses the same rule as Splash: a stored URL pair is used only when both are present.
        // Otherwise both resource URLs are used with the test flag off.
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
        // The extra may be null. Every comparison calls equals on a constant, so null falls
        // through to the final else branch.
        String type = getIntent().getStringExtra(Constant.EXTRA_KEY_OPER_TYPE);
        if(Constant.INTENT_KICK_OFF.equals(type)){
            String userName = sp.getString(Constant.SP_KEY_USERNAME, "");
            String userPwd = sp.getString(Constant.SP_KEY_PASSWORD, "");
            phoneEdit.setText(userName);
            pwdEdit.setText(userPwd);
            // In the kicked-off case the fields are prefilled but no login is sent until the
            // dialog's relogin button is pressed.
            showReLoginDialog();
        } else if(Constant.INTENT_RELOGIN.equals(type)) {
            String userName = sp.getString(Constant.SP_KEY_USERNAME, "");
            String userPwd = sp.getString(Constant.SP_KEY_PASSWORD, "");
            phoneEdit.setText(userName);
            pwdEdit.setText(userPwd);
            // The relogin case restarts the SDK with the same arguments Splash uses before it
            // tries to log in.
            RalvitraSDK.getInstance().startSDK(this, null, 5);
            // 开启心跳重连机制并设置重连间隔时间
            RalvitraSDK.getInstance().setReconnect(true, 15);
            // Auto-login runs only when both stored values are non-empty; otherwise the user fills
            // in the form.
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)){
                attemptLogin();
            }
        } else if(Constant.INTENT_LOGIN_FAIL.equals(type)) {
            // After a failed login from Splash, the fields are only prefilled, and the user must
            // press login.
            String userName = sp.getString(Constant.SP_KEY_USERNAME, "");
            String userPwd = sp.getString(Constant.SP_KEY_PASSWORD, "");
            phoneEdit.setText(userName);
            pwdEdit.setText(userPwd);
        } else {
            // The default case reads DemoGlobal rather than preferences, so it shows whatever
            // Splash or a previous screen put there.
            phoneEdit.setText(DemoGlobal.instance().getUserName());
            pwdEdit.setText(DemoGlobal.instance().getPassword());
            if(!TextUtils.isEmpty(DemoGlobal.instance().getUserName()) && !TextUtils.isEmpty(DemoGlobal.instance().getPassword())){
                attemptLogin();
            }
        }



    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.login_btn:
                // A login from the button is sent only when hasNetwork reports a network.
                if (hasNetwork()) {
                    attemptLogin();
                }

                break;
            case R.id.forget_pwd_txt:
                // The forgot-password link reuses the registration screen with FORGET_PWD. The
                // register button sends no extra, so the receiver gets its default type.
                Intent pwdIntent = new Intent(this, UserRegister.class);
                pwdIntent.putExtra(Constant.EXTRA_KEY_OPER_TYPE, UserRegister.FORGET_PWD);
                startActivity(pwdIntent);
                break;
            case R.id.reg_btn:
                startActivity(new Intent(context, UserRegister.class));
                break;
            default:
                break;
        }
    }

    /**
     * 检测网络，如果网络可用，返回true，否则返回false
     */
    private boolean hasNetwork() {
        return NetworkUtil.isNetworkAvailable(this, true);
    }

    /**
     * 执行登录操作
     */
    private void attemptLogin() {
        // These snapshots are read later by the login callback.
        telephone = phoneEdit.getText().toString();
        password = pwdEdit.getText().toString();

        // The password is checked before the phone, so when both are empty focusView ends on
        // phoneEdit. The phone field is then the one that gets focus.
        boolean cancel = false;
        View focusView = null;
        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            focusView = pwdEdit;
            cancel = true;
        }

        // Check for a valid telephone.
        if (TextUtils.isEmpty(telephone)) {
            focusView = phoneEdit;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress dialog and perform the user login attempt.
            showDialog(getResources().getString(R.string.logining));
            RalvitraSDK.getInstance().userLogin(telephone, password, 1);
        }
    }

    class MyRalvitraSDKListener extends RalvitraSDKListener {

        @Override
        public void onUserLogin(Result result, String operType) {
            // A null result counts as a failure with the network-exception message.
            int success = Result.FAILED;
            String errmesg = null;
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            // The dialog is closed before branching, so it is dismissed on success and on failure
            // alike.
            closeDialog();
            if (success == Result.SUCCESS) {
                // The submitted snapshots are saved so that Splash can log in automatically next
                // time. commit finishes before Main is started.
                editor.putString(Constant.SP_KEY_USERNAME, telephone);
                editor.putString(Constant.SP_KEY_PASSWORD, password);
                editor.commit();
                Log.i(TAG, "store username: "+telephone);
                DemoGlobal.instance().setUserName(telephone);
                DemoGlobal.instance().setPassword(password);
                Intent it = new Intent(UserLogin.this, Main.class);
                startActivity(it);
                finish();
            } else {
                // On failure the activity stays open with its fields intact so the user can retry.
                if (errmesg == null){
                    errmesg = getResources().getString(R.string.network_exception);
                }
                Util.showToast(context, errmesg);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a Back key press, it clears the global password, stops the SDK and finishes.
        // Returning true consumes the event, so the default Back handling does not run. The user
        // name in DemoGlobal is kept.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            DemoGlobal.instance().setPassword("");
            RalvitraSDK.getInstance().stopSDK();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The login button is enabled only when both fields hold text. For example, a filled phone
        // field with an empty password leaves it disabled.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Builds and shows the kicked-off dialog. Its content is the kicked_out string formatted with
     * the current time as HH:mm. The positive button retries the login when a network is present;
     * the negative callback does nothing.
     */
    private void showReLoginDialog() {
        // 创建提示框
        dialog = DialogUtil.createDialog(context, DialogUtil.NORMAL_DIALOG);
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.offline_tell));


        // The time shown is when the dialog opens, taken from the device clock.
        Calendar cal=Calendar.getInstance();
        dialog.setContent(String.format(getResources().getString(R.string.kicked_out), doubleTime(cal.get(Calendar.HOUR_OF_DAY)) + ":" +doubleTime(cal.get(Calendar.MINUTE))));

        dialog.setPositiveButton(getResources().getString(R.string.relogin),
                new CloudDialog.DialogCallback() {

                    @Override
                    public void perform() {
                        if (hasNetwork()) {
                            attemptLogin();
                        }
                    }

                });
        dialog.setNegativeButton(getResources().getString(R.string.quit),
                new CloudDialog.DialogCallback() {

                    @Override
                    public void perform() {
                    }

                });
    }

    /**
     * Pads a value to two digits for the time text. For example, 7 becomes "07" and 12 becomes
     * "12".
     */
    private String doubleTime(int data) {
        if(data<10){
            return "0"+data;
        }else{
           return ""+data;
        }

    }
}

/*
 * Lets the user enter an SMS verification code for either registration or password reset, chosen
 * by the operation-type extra. On creation it sends a code through the SDK, starts a countdown
 * that disables resend, and registers an SMS monitor that can fill in the code on its own. The
 * done button checks for a network, a code and a ten-minute limit measured from the last send. It
 * then passes the phone and code to FindPwd or UserRegFinish. The SDK listener reports the send
 * result as a toast. onDestroy stops the monitor and the timer and removes the listener.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.SmsMonitor;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;

/**
 * @name UserRegConfirm
 * @description 输入并确认短信验证码
 */
public class UserRegConfirm extends BaseActivity implements View.OnClickListener, ISmsHandler {

    // sdk回调接口
    private RalvitraSDKListener mSdkListener;
    private View backImg;
    // 确认码输入框
    private EditText regConfirmEdit;
    // 标题与重新获取验证码
    private TextView regConfirmTitleTxt;
    private TextView confirmResendTxt;
    private Button doneBtn;
    // 手机号码
    private String phoneStr;
    // 倒计时对象
    private TimeCount countDownTimer;
    // 验证码类型
    private RalvitraSDKConstant.ValcodeType valCodeType;
    /**
     * Filled only when done is pressed, then forwarded by toNext. valCodeSendTime starts at zero
     * until a send request is made.
     */
    private String valcode = "";
    // 操作类型对象
    private int operType;
    // 发送验证码时间
    private long valCodeSendTime = 0;

    // 短信监听
    SmsMonitor smsMonitor = null;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.user_reg_confirm);
    }

    @Override
    protected void findViewById() {
        backImg = findViewById(R.id.back_img);
        regConfirmEdit = (EditText) findViewById(R.id.reg_confirm_edit);
        regConfirmTitleTxt = (TextView) findViewById(R.id.reg_confirmtitle_txt);
        confirmResendTxt = (TextView) findViewById(R.id.confirm_resend_txt);
        doneBtn = (Button) findViewById(R.id.done);
    }

    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        confirmResendTxt.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        // The done button stays disabled while the code field is empty.
        regConfirmEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(Util.getText(regConfirmEdit))) {
                    doneBtn.setEnabled(true);
                } else {
                    doneBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() throws Exception {
        Intent it = getIntent();
        // The phone may be null if the extra is missing. doSendValCode then skips the request but
        // still starts the countdown.
        phoneStr = it.getStringExtra(Constant.INTENT_NAME_MOBILE_PHONE);
        // A missing extra defaults to REGISTER. Any value other than FORGET_PWD selects the
        // registration code type.
        operType = it.getIntExtra(Constant.EXTRA_KEY_OPER_TYPE, UserRegister.REGISTER);
        mSdkListener = new MyRalvitraSDKListener();
        RalvitraSDK.getInstance().setContext(this);
        RalvitraSDK.getInstance().setSdkListener(mSdkListener);
        // The timer must exist before doSendValCode, which starts it only when it is non-null.
        countDownTimer = new TimeCount(Constant.SMS_SEND_INTERVAL);
        if (operType == UserRegister.FORGET_PWD) {
            valCodeType = RalvitraSDKConstant.ValcodeType.SMS_TYPE_RESET_PW;
        } else {
            valCodeType = RalvitraSDKConstant.ValcodeType.SMS_TYPE_REGISTER;
        }
        // The code request is sent before the SMS monitor is registered.
        doSendValCode();
        startSmsMonitor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.confirm_resend_txt:
                // Resending also resets the send time and restarts the countdown.
                doSendValCode();
                break;

            case R.id.done:
                if (NetworkUtil.isNetworkAvailable(context, true)) {
                    // A null code prompts for input. If more than 600000 ms (ten minutes) have
                    // passed since the last send, the code is treated as expired. For example, a
                    // send at T followed by a click at T+601000 is rejected. If no send was ever
                    // stamped, the elapsed time is the whole epoch value, so the code always
                    // counts as expired.
                    valcode = Util.getText(regConfirmEdit);
                    if (valcode == null) {
                        regConfirmEdit.requestFocus();
                        Util.showToast(context, R.string.tip_input_valcode);
                    } else if (System.currentTimeMillis() - valCodeSendTime > 600000L) {
                        // 验证码有效期为10分钟
                        Util.showToast(context, R.string.tip_code_expired);
                    } else {
                        toNext();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到下一个页面
     */
    private void toNext() {
        // The destination depends only on operType. Both destinations receive the phone and the
        // entered code.
        Intent it;
        if (UserRegister.FORGET_PWD == operType) {
            it = new Intent(context, FindPwd.class);
        } else {
            it = new Intent(context, UserRegFinish.class);
        }
        it.putExtra(Constant.INTENT_NAME_MOBILE_PHONE, phoneStr);
        it.putExtra(Constant.INTENT_NAME_VALCODE, valcode);
        startActivity(it);
        // The monitor is unregistered before finishing so that later SMS messages do not write
        // into this screen.
        endSmsMonitor();
        finish();
    }

    /**
     * 发送验证码
     */
    private void doSendValCode() {
        // Without a connection only a toast is shown. The countdown is not started and resend
        // stays enabled.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context,
                    getResources()
                            .getString(R.string.tip_network_unavailable),
                    Toast.LENGTH_SHORT).show();
        } else {
            // An empty phone skips the request and leaves the send time unchanged, but the
            // countdown below still starts.
            if (!TextUtils.isEmpty(phoneStr)) {
                regConfirmTitleTxt
                        .setText(getResources().getString(R.string.reg_confirm_title)
                                + phoneStr);
                RalvitraSDK
                        .getInstance()
                        .sendValcode(
                                1,
                                phoneStr,
                                RalvitraSDKConstant.ValcodeReceiveType.TELEPHONE,
                                valCodeType);
                // The time is stamped when the request is issued, not when onSendValcode reports
                // success.
                valCodeSendTime = System.currentTimeMillis();
            }
            if (countDownTimer != null) {
                // Resend stays disabled until TimeCount.onFinish enables it again.
                confirmResendTxt.setEnabled(false);
                countDownTimer.start();
            }
        }
    }

    /**
     * 开启并注册短信监听
     */
    private void startSmsMonitor() {
        // Failures are only printed, so the screen still works with manual entry if the monitor
        // cannot register.
        try {
            // The monitor is created once and reused; later calls only register it again.
            if (smsMonitor == null) {
                smsMonitor = new SmsMonitor(this);
                smsMonitor.setISmsHandler(this);
            }
            smsMonitor.registerMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止并解绑短信监听
     */
    private void endSmsMonitor() {
        try {
            if (smsMonitor != null) {
                smsMonitor.unregisterMonitor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSmsReceive(String content) {
        // The text only needs to be at least 10 characters long. Characters 4 through 9, six in
        // all, are taken and put in the field only if they are all digits. The cursor is moved in
        // either case.
        if (content != null && content.length() >= 10) {
            String smsCode = content.substring(4, 10);
            if (smsCode != null && smsCode.matches("\\d+")) {
                regConfirmEdit.setText(smsCode);
            }
            Util.setCursorPosition(regConfirmEdit);
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        public TimeCount(long millisInFuture) {
            // Ticks once per second, so the label updates every second.
            super(millisInFuture, 1000);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the resend label is restored and resend becomes clickable
            // again.
            confirmResendTxt.setText(R.string.resend);
            confirmResendTxt.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left using integer division. For example, 59500 ms shows as 59.
            String format = getString(R.string.tip_receive_valcode_need_time);
            confirmResendTxt.setText(String.format(format,
                    millisUntilFinished / 1000));
        }

    }

    class MyRalvitraSDKListener extends RalvitraSDKListener {

        @Override
        public void onSendValcode(Result result, SentValcodeInfo valcodeInfo) {
            int success = Result.FAILED;
            String errmesg = null;
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            if (success == Result.SUCCESS) {
                errmesg = getString(R.string.tip_sms_been_sent);
            } else {
                if (errmesg == null)
                    errmesg = getString(R.string.get_apikey_failed);
            }
            Util.showToast(UserRegConfirm.this, errmesg);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endSmsMonitor();
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching this screen's views after it is
            // destroyed.
            countDownTimer.cancel();
        }
        // 注销 SDKListener
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
    }

}

/*
 * Password-change screen: it checks the old, new and repeated password fields on the device and
 * only then asks the SDK to change the user's password. The old password is compared with the one
 * held in DemoGlobal, and the new one must pass a length and character-mix rule. When the SDK
 * reports success, the callback saves the new password to shared preferences and to DemoGlobal,
 * then closes the screen with a toast.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

public class ModifyPwd extends BaseActivity implements View.OnClickListener {

    /** 返回 按钮 */
    private View backImg;

    private View modifyPwdBtn;

    private EditText oldPwdEdit;

    private EditText newPwdEdit;

    private EditText confirmNewPwdEdit;

    private String oldPwdSr;

    private String newPwdStr;

    private String rePwdStr;
    
    /** SDK回调接口 */
    private RalvitraSDKListener mSdkListener;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.change_pwd);
    }

    @Override
    protected void findViewById() {
        backImg = findViewById(R.id.back_img);
        modifyPwdBtn = findViewById(R.id.modify_pwd_btn);

        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        confirmNewPwdEdit = (EditText) findViewById(R.id.re_new_pwd_edit);
    }

    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        modifyPwdBtn.setOnClickListener(this);
    }

    @Override
    protected void processLogic() throws Exception {
        mSdkListener = new MyRalvitraSDKListener();
        RalvitraSDK.getInstance().setContext(this);
        // The listener is registered before any click can send a request, so the reply reaches
        // onModifyUserPassword.
        RalvitraSDK.getInstance().setSdkListener(mSdkListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.modify_pwd_btn:
                // This first check compares the raw text, with spaces kept; checkIn repeats it on
                // trimmed text.
                if (!newPwdEdit.getText().toString().equals(confirmNewPwdEdit.getText().toString())) {
                    Util.showToast(this, R.string.app_password_notsame);
                    // 两次输入的新密码不一致时不提交
                    break;
                }
                // checkIn marks the first field that fails, and then nothing is sent.
                if (!checkIn()) {
                    break;
                }
                RalvitraSDK.getInstance().modifyUserPassword(oldPwdEdit.getText().toString(),
                        newPwdEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Trims all three fields, stops at the first failing rule and marks that field with an error;
     * it returns true only when every rule passes.
     */
    protected Boolean checkIn() {
        oldPwdSr = oldPwdEdit.getText().toString().trim();
        newPwdStr = newPwdEdit.getText().toString().trim();
        rePwdStr = confirmNewPwdEdit.getText().toString().trim();

        if ("".equals(oldPwdSr)) {
            oldPwdEdit.requestFocus();
            oldPwdEdit.setError(Html.fromHtml("<font color='white'>" + getString(R.string.modify_pwd_original)
                    + "</font>"));
            return false;
        } else {
            String password = DemoGlobal.instance().getPassword();

            // With no stored password there is nothing to compare against, so it returns false
            // without marking any field.
            if (TextUtils.isEmpty(password)) {

                return false;
            } else if (!oldPwdSr.equals(password)) {
                oldPwdEdit.requestFocus();
                oldPwdEdit.setError(Html.fromHtml("<font color='white'>" + getString(R.string.app_oldpwd_error)
                        + "</font>"));
                // A wrong old password is cleared from the field, so the user must type it again.
                oldPwdEdit.setText("");
                return false;
            } else if ("".equals(newPwdStr)) {
                newPwdEdit.requestFocus();
                newPwdEdit.setError(Html.fromHtml("<font color='white'>" + getString(R.string.app_newpassword_notnull)
                        + "</font>"));
                return false;
            } else if (newPwdStr.length() < 6) {
                newPwdEdit.requestFocus();
                newPwdEdit.setError(Html.fromHtml("<font color='white'>" + getString(R.string.app_password_length)
                        + "</font>"));
                return false;
            } else if (!newPwdStr.equals(rePwdStr)) {
                confirmNewPwdEdit.requestFocus();
                confirmNewPwdEdit.setError(Html.fromHtml("<font color='white'>"
                        + getString(R.string.app_password_notsame) + "</font>"));
                return false;
            } else if (!newPwdStr
                    .matches("(?=.*[a-zA-Z])(?=.*[\\d])[\\w\\W]{6,16}|(?=.*[a-zA-Z])(?=.*[-`=\\[\\];',.\\/~!@#$%^&*()_+|{}:<>?\\\"])[\\w\\W]{6,16}|(?=.*[\\d])(?=.*[-`=\\[\\];',.\\/~!@#$%^&*()_+|{}:<>?\\\"])[\\w\\W]{6,16}")) {
                newPwdEdit.requestFocus();
                newPwdEdit.setError(Html.fromHtml("<font color='white'>" + getString(R.string.app_password_rule)
                        + "</font>"));
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * SDK回调函数
     * 
     *
     */
    class MyRalvitraSDKListener extends RalvitraSDKListener {

        @Override
        public void onModifyUserPassword(Result result) {
            int success = Result.FAILED;
            String errmesg = null;
            
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            if (success == Result.SUCCESS) {
                // The new password is stored both on disk and in DemoGlobal, so a later checkIn
                // compares against it.
                getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(Constant.SP_KEY_PASSWORD, newPwdEdit.getText().toString()).commit();
                DemoGlobal.instance().setPassword(newPwdEdit.getText().toString());
                errmesg = "修改成功！";
            } else if (errmesg == null) {
                errmesg = "修改失败！";
            }
            // The screen closes on failure as well as on success; the toast then shows the server
            // message, or the local failure text if there is none.
            ModifyPwd.this.finish();
            Util.showToast(ModifyPwd.this, errmesg);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's listener once it is destroyed, so later password replies no longer
        // come here.
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
    }
}

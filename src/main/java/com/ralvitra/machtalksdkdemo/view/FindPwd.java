/*
 * Lets a user set a new password using a verification code and the phone number handed over by the
 * launching intent, then sends the reset through the RalvitraSDK singleton. One TextWatcher
 * enables the done button only while all three fields hold text. Pressing the button runs
 * resetPwd, which checks the network and the password rules before calling resetUserPassword. The
 * reply arrives in the inner listener, which closes the waiting dialog, reports the outcome and
 * finishes the screen. That listener is registered in processLogic and removed in onDestroy.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.ResetPasswordParam;
import com.ralvitra.sdk.domain.Result;

public class FindPwd extends BaseActivity implements View.OnClickListener,TextWatcher {
	private final static String TAG = FindPwd.class.getSimpleName();
    private View backImg;
    private View doneBtn;
    private EditText valcode;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private RalvitraSDKListener mSdkListener;
    private String phone;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.find_pwd);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		doneBtn = findViewById(R.id.done_btn);
		valcode = (EditText)findViewById(R.id.valcode);
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);
		pwdAgainEdit = (EditText)findViewById(R.id.pwd_again_edit);
		// The code field starts filled with any code passed in by the launching intent.
		valcode.setText(getIntent().getStringExtra(Constant.INTENT_NAME_VALCODE));
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		
		// This activity is the watcher for all three fields, so onTextChanged rechecks every
		// field, not just the one edited.
		valcode.addTextChangedListener(this);
	    pwdEdit.addTextChangedListener(this);
	    pwdAgainEdit.addTextChangedListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		phone = getIntent().getStringExtra(Constant.INTENT_NAME_MOBILE_PHONE);
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.done_btn:
			resetPwd();
			break;
		}
	}
	
	/***
	 * 找回密码
	 */
	public void resetPwd() {
		// Without a connection, nothing is validated or sent.
		if(!NetworkUtil.isNetworkConnected(context)) {
			Util.showToast(context,R.string.tip_network_unavailable);
			return;
		}
		
		boolean cancel = false;
		String newPwd = pwdEdit.getText().toString();
		String newPwdAgain = pwdAgainEdit.getText().toString();
		
		// Checks run in order and only the first failure is shown; for example, with a minimum of
		// 6, the entry abc12 stops at the length check even if the second field differs.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
			Util.showToast(context, R.string.pwd_not_space);
			cancel = true;
		} else if (newPwd.length() < getResources().getInteger(
				R.integer.min_len_password)) { // 密码长度限制
			Util.showToast(context, R.string.error_short_limited_password);
			cancel = true;
		} else if (!Util.checkPassWord(newPwd)) {
			Util.showToast(context, R.string.app_password_rule);
			cancel = true;
		} else if (!(newPwd.equals(newPwdAgain))) { // 判断两次密码是否一致
			Util.showToast(context, R.string.error_password_2_input);
			cancel = true;
		}

		if (cancel) {
			// Any failure returns focus to the first password field and leaves the fields as
			// typed.
			pwdEdit.requestFocus();
		} else {
			// 调用SDK重置密码接口
			showDialog(getString(R.string.tip_handle_waiting), 50, false);
			
			Log.i(TAG,"找回密码账号："+phone);
			
			// The code and password are read again from the fields, and the account type is always
			// TELEPHONE with the phone number from the intent.
			ResetPasswordParam param = new ResetPasswordParam(valcode.getText().toString(),pwdEdit.getText().toString(),RalvitraSDKConstant.RegisterType.TELEPHONE,phone);
			RalvitraSDK.getInstance().resetUserPassword(param);
		}

	}
	
	/*--------------------------------------------------
    |                   SDK接口回调                     |
    ---------------------------------------------------*/
    class MyRalvitraSDKListener extends RalvitraSDKListener {
    	@Override
    	public void onResetUserPassword(Result result) {
    		// A null result counts as failure with no server message.
    		int success = Result.FAILED; 
    		String errmesg = null; 
    		if (null != result) {
    			success = result.getSuccess();
    			errmesg = result.getErrorMessage();
    		}
    		
    		// The waiting dialog opened in resetPwd is closed whatever the outcome.
    		closeDialog(); 
    		if (success == Result.SUCCESS) {
    			Util.showToast(context, R.string.find_pwd_scucess);
    			Intent toLoginIntent = new Intent(FindPwd.this,UserLogin.class);
    			startActivity(toLoginIntent);
    		} else {
    			if (null == errmesg) { // 提示登陆失败
    				errmesg = getResources().getString(R.string.login_fail);
    			}
    			Util.showToast(context, errmesg);
    		}
    		// The screen closes on failure too, so a retry needs this screen to be opened again.
    		finish();
    	}
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button stays disabled while any field is empty; content rules are left to resetPwd.
		if (!TextUtils.isEmpty(valcode.getText().toString())
				&& !TextUtils.isEmpty(pwdEdit.getText().toString())
				&& !TextUtils.isEmpty(pwdAgainEdit.getText().toString())) {
			doneBtn.setEnabled(true);
		} else {
			doneBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}

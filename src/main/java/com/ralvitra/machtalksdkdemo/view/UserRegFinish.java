/*
 * Final step of phone registration: it takes the phone number and verification code from the
 * launching intent, pre-fills the code, and keeps the finish button enabled only while the code,
 * nickname and password fields are all non-empty. A click builds a User and calls the SDK's
 * userRegister. The answer comes back asynchronously to MyRalvitraSDKListener, which is registered
 * in processLogic and removed in onDestroy. On success the listener saves the phone number as the
 * remembered login name with an empty password and opens UserLogin.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;

/**
 * 完成注册
 *
 */
public class UserRegFinish extends BaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * setListener dereferences these fields, so findViewById must have assigned them before it
	 * runs.
	 */
	private View backImg;
	private EditText valcodeEdit;
	private EditText setNameEdit;
	private EditText setPwdEdit;
	private Button regFinishBtn;
	private RalvitraSDKListener mSdkListener;
	/**
	 * Both come from the launching intent and may be null if the sender left out the extras.
	 */
	private String phoneStr;
	private String valcode;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_reg_finish);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		valcodeEdit = (EditText) findViewById(R.id.valcode_edit);
		setNameEdit = (EditText) findViewById(R.id.set_name_edit);
		setPwdEdit = (EditText) findViewById(R.id.set_pwd_edit);
		regFinishBtn = (Button) findViewById(R.id.reg_finish_btn);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		regFinishBtn.setOnClickListener(this);
		valcodeEdit.addTextChangedListener(this);
		setNameEdit.addTextChangedListener(this);
		setPwdEdit.addTextChangedListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		Intent it = getIntent();
		phoneStr = it.getStringExtra(Constant.INTENT_NAME_MOBILE_PHONE);
		valcode = it.getStringExtra(Constant.INTENT_NAME_VALCODE);
		valcodeEdit.setText(valcode);
		// The SDK reports to whichever listener is set here, so each screen installs its own and
		// removes it in onDestroy.
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		sp = getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
		// The editor is used later by onRegisterUser, so processLogic must have run before any
		// registration result arrives.
		editor = sp.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.reg_finish_btn:
			if (!NetworkUtil.isNetworkConnected(context)) {
				Util.showToast(context, R.string.network_exception);
				break;
			}
			String userName = Util.createUserNameByPhone(phoneStr);
			String nickName = setNameEdit.getText().toString();
			String password = setPwdEdit.getText().toString();
			User user = new User();
			user.setUsername(userName);
			user.setNickname(nickName);
			user.setTelephone(phoneStr);
			user.setPassword(password);
			user.setUserPlatformId(1);

			// Global state gets the phone number as the user name, while the User sent to the SDK
			// gets the name produced by Util.createUserNameByPhone.
			DemoGlobal.instance().setUserName(phoneStr);
			DemoGlobal.instance().setNickName(nickName);
			DemoGlobal.instance().setTelephone(phoneStr);
			// Global state keeps the value returned by Util.md5 rather than the plain password
			// typed in.
			DemoGlobal.instance().setPassword(Util.md5(password, 32));

			// The waiting dialog stays up until one of the listener callbacks calls closeDialog.
			showDialog(getResources().getString(R.string.tip_register_waiting));
			// The code is read from the edit box rather than the intent field, so a code the user
			// corrected is the one that gets sent.
			RalvitraSDK.getInstance().userRegister(user, valcodeEdit.getText().toString(),
					RalvitraSDKConstant.RegisterType.TELEPHONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onUserLogin(Result result, String appKey) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			closeDialog();
			Intent it;
			if (success == Result.SUCCESS) {
				it = new Intent(UserRegFinish.this, Main.class);
			} else {
				if (errmesg == null) {
					errmesg = getResources().getString(R.string.network_exception);
				}
				Util.showToast(UserRegFinish.this, errmesg);
				it = new Intent(UserRegFinish.this, UserLogin.class);
			}
			startActivity(it);
			finish();
		}

		@Override
		public void onRegisterUser(Result result, User user) {
			closeDialog();
			// On failure the screen stays open so the user can retry. The toast shows the server
			// message, or reg_fail when there is none.
			if (result == null || result.getSuccess() != Result.SUCCESS) {
				String errmesg = result == null ? null : result.getErrorMessage();
				Util.showToast(UserRegFinish.this, errmesg != null ? errmesg : getString(R.string.reg_fail));
				return;
			}
			Util.showToast(UserRegFinish.this, R.string.reg_success);
			// The phone number is saved as the login name and any stored password is blanked.
			// commit writes synchronously before the screen switches.
			editor.putString(Constant.SP_KEY_USERNAME, user.getTelephone());
			editor.putString(Constant.SP_KEY_PASSWORD, "");
			editor.commit();
			DemoGlobal.instance().setUserName(user.getTelephone());
			DemoGlobal.instance().setPassword("");
			Intent it = new Intent(UserRegFinish.this, UserLogin.class);
			startActivity(it);
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves all three fields, so it rechecks every field rather than looking at
		// s. Clearing any single field disables the button again.
		if (!TextUtils.isEmpty(valcodeEdit.getText().toString())
				&& !TextUtils.isEmpty(setNameEdit.getText().toString()) && !TextUtils.isEmpty(setPwdEdit.getText().toString())) {
			regFinishBtn.setEnabled(true);
		} else {
			regFinishBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

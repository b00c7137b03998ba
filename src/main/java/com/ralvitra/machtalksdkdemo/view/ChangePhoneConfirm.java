/*
 * A code is requested as soon as the screen starts, through processLogic calling sendValcode, and
 * the resend button repeats the same request. The confirm button sends the trimmed code with the
 * new number to changeUserTelephone. On success the listener copies the number into the cached
 * user, the saved username preference and DemoGlobal, then finishes. On failure it shows a toast
 * and stays open so the user can retry.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

/**
 * Confirmation screen opened from ChangePhone after the number check succeeds. It sends a
 * change-phone code to the new number and changes the account's phone with the code typed.
 */
public class ChangePhoneConfirm extends BaseActivity implements View.OnClickListener{

	private View confirmResendBtn,phoneConfirmBtn,backImg;
	private EditText codeEdit;
	/**
	 * Taken from the INTENT_NAME_MOBILE_PHONE extra set by ChangePhone, and used for every code
	 * request and for the final change.
	 */
	private String phone;
	private RalvitraSDKListener mSdkListener;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_phone_confirm);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		confirmResendBtn = findViewById(R.id.phone_confirm_resend_btn);
		phoneConfirmBtn = findViewById(R.id.phone_confirmcode_btn);
		codeEdit = (EditText) findViewById(R.id.phone_confirm_edit);
	}

	@Override
	protected void setListener() {
		confirmResendBtn.setOnClickListener(this);
		phoneConfirmBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		// The phone must be read before sendValcode runs, since that call uses the field straight
		// away.
		phone = getIntent().getStringExtra(Constant.INTENT_NAME_MOBILE_PHONE);
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		sendValcode();
	}

	private void sendValcode() {
		// The SMS_TYPE_CHANGE_PHONE code type is sent to the new number over TELEPHONE; the same
		// arguments are reused on each resend.
		RalvitraSDK.getInstance().sendValcode(1, phone, RalvitraSDKConstant.ValcodeReceiveType.TELEPHONE,
				RalvitraSDKConstant.ValcodeType.SMS_TYPE_CHANGE_PHONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.phone_confirm_resend_btn:
			sendValcode();
			break;
		case R.id.phone_confirmcode_btn:
			RalvitraSDK.getInstance().changeUserTelephone(codeEdit.getText().toString().trim(), phone);
			break;
		}
	}

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onChangeUserTelephone(Result result) {
			// Success needs both a non-null result and a SUCCESS code; anything else falls to the
			// error toast.
			if (result != null && result.getSuccess() == Result.SUCCESS) {
				if (DemoGlobal.instance().getUser() != null) {
					DemoGlobal.instance().getUser().setTelephone(phone);
				}
				// The saved username and DemoGlobal's username are both replaced with the new
				// number, which suggests the phone serves as the login name for later sign-ins.
				getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(Constant.SP_KEY_USERNAME, phone).commit();
				DemoGlobal.instance().setUserName(phone);
				Util.showToast(context, R.string.change_success);
				finish();
			} else {
				// A null result or a missing message falls back to the generic change_fail text.
				String errmesg = result == null ? null : result.getErrorMessage();
				Util.showToast(context, errmesg != null ? errmesg : getString(R.string.change_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}
}

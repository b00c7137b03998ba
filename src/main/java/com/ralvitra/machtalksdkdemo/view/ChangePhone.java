/*
 * First step of changing the phone number. The typed number goes to the SDK's registration check.
 * When the listener gets a result code of 0, it opens ChangePhoneConfirm with that number. Any
 * other outcome shows an error toast and closes this screen. The listener is set in processLogic
 * and removed in onDestroy.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

public class ChangePhone extends BaseActivity implements View.OnClickListener{

	private View backImg,changePhoneBtn;
	private EditText changePhoneEdit;
	private RalvitraSDKListener mSdkListener;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_phone);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		changePhoneBtn = findViewById(R.id.change_phone_btn);
		changePhoneEdit = (EditText) findViewById(R.id.change_phone_edit);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		changePhoneBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener() ;
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.change_phone_btn:
			// The first argument is passed as null, and only the typed number, marked as a
			// telephone, is checked; the text is sent untrimmed.
			RalvitraSDK.getInstance().checkUserIsRegistered(null, changePhoneEdit.getText().toString(), RalvitraSDKConstant.UserIsRegisteredType.TELEPHONE);
			break;
		}
	}
	
	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onCheckUserIsRegistered(Result result, String info) {
			int errcode = Result.FAILED;
			String errmesg = null;
			if (null != result) {
				errcode = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			// The raw code 0 decides the branch here, and a null result keeps the FAILED default
			// and goes to the error branch.
			if (0 == errcode) {
				Intent intent = new Intent(ChangePhone.this,
						ChangePhoneConfirm.class);
				// The number is read again from the field when the result arrives, so an edit made
				// while the check runs would be the one passed on.
				intent.putExtra(Constant.INTENT_NAME_MOBILE_PHONE, changePhoneEdit.getText().toString());
				startActivity(intent);
			} else {
				if (null == errmesg) {
					errmesg = getResources().getString(R.string.check_user_fail);
				}
			    // The toast uses the stored context field, which is this activity, and is shown
			    // after finish is called.
			    finish();
				Util.showToast(context, errmesg);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}
}

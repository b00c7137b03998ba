/*
 * Changes the signed-in user's nickname. processLogic fills the field from the user cached in
 * DemoGlobal and registers an SDK listener. The button sets the nickname on that cached user
 * object in place and sends the same object to editUserInfo. The listener reports the outcome with
 * a toast. It closes the screen in every case and marks RESULT_OK for the caller only on success.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

public class ChangeNickname extends BaseActivity implements View.OnClickListener{

	private EditText nameEdit;
	private View backImg,btnOk;
	private RalvitraSDKListener mSdkListener;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_nickname);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		btnOk = findViewById(R.id.change_nick_btn);
		nameEdit = (EditText) findViewById(R.id.change_nick_edit);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		// With no cached user the field stays empty, and the button below then does nothing.
		if(DemoGlobal.instance().getUser()!=null){
			nameEdit.setText(DemoGlobal.instance().getUser().getNickname());
		}
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.change_nick_btn:
			// An empty name, or no loaded user, is ignored with no message.
			if(!TextUtils.isEmpty(nameEdit.getText().toString()) && DemoGlobal.instance().getUser() != null){
			   DemoGlobal.instance().getUser().setNickname(nameEdit.getText().toString());
			   RalvitraSDK.getInstance().editUserInfo(DemoGlobal.instance().getUser());
			}
			break;
		}
	}
	
	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onEditUserInfo(Result result) {
			int errcode = Result.FAILED;
			String errmesg = null;
			if (null != result) {
				errcode = result.getSuccess();
				errmesg = result.getErrorMessage();
			}

			if (errcode == Result.SUCCESS) {
				Intent it = new Intent() ;
				// RESULT_OK tells the caller, through its activity result, that the nickname
				// changed so it can refresh; on failure the result is left unset.
				ChangeNickname.this.setResult(Activity.RESULT_OK, it);
				errmesg = getResources().getString(
						R.string.change_success);
			} else {
				// The server's error text is preferred. The generic change_fail string is used
				// only when none came back.
				if (null == errmesg) {
					errmesg = getResources().getString(
							R.string.change_fail);
				}
			}
			Util.showToast(ChangeNickname.this, errmesg);
			// The screen closes whether the edit succeeded or failed, so a retry means opening it
			// again.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}
}

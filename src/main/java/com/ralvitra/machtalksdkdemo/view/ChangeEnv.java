/*
 * Edits and saves the login and HTTP server URLs, then switches the app between its two
 * environments. processLogic opens the shared preferences and pre-fills both fields. The confirm
 * button opens a dialog whose callback logs out, stops the SDK and saves the URLs and the flipped
 * test flag. It then finishes every live screen and ends the process, so the new settings take
 * effect on the next launch.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.sdk.connect.RalvitraSDK;

public class ChangeEnv extends BaseActivity implements View.OnClickListener{

	private View backImg,btnOk;
	private EditText loginUrlEdit,httpUrlEdit;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private static final String TAG=ChangeEnv.class.getSimpleName(); 
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_env);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		btnOk = findViewById(R.id.finish_btn);
		loginUrlEdit = (EditText)findViewById(R.id.login_url_edit);
		httpUrlEdit = (EditText)findViewById(R.id.http_url_edit);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		sp = getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
		// The fields are filled with the URLs of the environment not flagged now. When isTestEnv
		// is true, the plain login_url and http_url are shown. This matches the target, because
		// confirming stores the inverse of isTestEnv.
		if(DemoGlobal.instance().isTestEnv()){
			loginUrlEdit.setText(getResources().getString(R.string.login_url));
			httpUrlEdit.setText(getResources().getString(R.string.http_url));
		}else {
			loginUrlEdit.setText(getResources().getString(R.string.test_login_url));
			httpUrlEdit.setText(getResources().getString(R.string.test_http_url));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.finish_btn:
			changeEnvDialog();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void changeEnvDialog(){
		CloudDialog.NormalDialog dialog = (CloudDialog.NormalDialog) DialogUtil.createDialog(ChangeEnv.this, DialogUtil.NORMAL_DIALOG);
		dialog.setTitle(getString(R.string.change_env));
		dialog.setContent(getString(R.string.change_env_label));
		dialog.setPositiveButton("", new CloudDialog.DialogCallback() {
			
			@Override
			public void perform() {
				Log.i(TAG, "切换环境");
				// The logout and SDK stop come before the preferences are written, so nothing runs
				// against the old server once the new URLs are saved.
				RalvitraSDK.getInstance().userLogout();
				DemoGlobal.instance().setPassword("");
				RalvitraSDK.getInstance().stopSDK();
				editor.putString(Constant.SP_KEY_LOGIN_URL, loginUrlEdit.getText().toString());
				editor.putString(Constant.SP_KEY_HTTP_URL, httpUrlEdit.getText().toString());
				editor.putBoolean(Constant.SP_KEY_IS_TEST_ENV, !DemoGlobal.instance().isTestEnv());
				// commit writes synchronously, so the values are on disk before System.exit ends
				// the process below.
				editor.commit();
				// Finishing each activity in the shared static list closes every open screen, not
				// only this one.
				for(Activity activity : list){
					activity.finish();
				}
				System.exit(1);
			}
		});
		dialog.show();
	}
	
}

/*
 * Settings screen that shows the user name, the current version and a new-version marker. It lets
 * the user check for updates, switch environment, open the profile and log out. processLogic
 * installs the SDK listener. It then fills the name from the cached user, or requests user info,
 * whose callback caches the user and calls initData. An update check returns through
 * onGetAppLatestVersionInfo, which compares version codes and may offer a dialog that hands the
 * download URL to UpdateService through DemoGlobal. Logout clears the saved password and finishes
 * every tracked activity except UserLogin.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.service.UpdateService;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;

import java.util.Iterator;

/**
 * 用户设置
 *
 */
public class UserSetting extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Log tag taken from the class's simple name.
	 */
	private static final String TAG = UserSetting.class.getSimpleName();
    private View backImg;
    private View versionImg;
    private View loginOutBtn;
    private View envLayout;
    private View versionLayout;
    private TextView nameTxt;
    private TextView versionTxt;
    /**
     * Installed in processLogic and removed in onDestroy, so callbacks only reach this screen
     * while it exists.
     */
    private RalvitraSDKListener mSdkListener;
    
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_setting);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		versionImg = findViewById(R.id.version_img);
		loginOutBtn = findViewById(R.id.login_out_btn);
		envLayout = findViewById(R.id.env_layout);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		versionTxt = (TextView) findViewById(R.id.version_txt);
		versionLayout = findViewById(R.id.version_layout);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		loginOutBtn.setOnClickListener(this);
		envLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		nameTxt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		// A cached user avoids a network call. Otherwise the name is filled in later by
		// onGetUserInfo.
		if (null != DemoGlobal.instance().getUser()) {
			initData();
		} else {
			RalvitraSDK.getInstance().getUserInfo();
		}
		// The marker reflects the flag held in DemoGlobal. An update check made from this screen
		// does not change it.
		if (DemoGlobal.instance().isHasNewVersion()) {
			versionImg.setVisibility(View.VISIBLE);
		} else {
			versionImg.setVisibility(View.INVISIBLE);
		}
		// logout's confirm callback writes through this editor, so processLogic must run before
		// logout is confirmed.
		sp = getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
		String version = Util.getVersionName(this);
		versionTxt.setText(getResources().getString(R.string.current_version) + version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.version_layout:
			//获取服务器上最新的版本信息
			if (!NetworkUtil.isNetworkConnected(context)) {
				Util.showToast(context, R.string.network_exception);
				break;
			}
			
			// The result arrives asynchronously in onGetAppLatestVersionInfo.
			RalvitraSDK.getInstance().getAppLatestVersionInfo("10");
			break;
		case R.id.env_layout:
			Intent it = new Intent(UserSetting.this, ChangeEnv.class);
			startActivity(it);
			break;
		case R.id.login_out_btn:
			logout();
			break;
		case R.id.name_txt:
			startActivity(new Intent(UserSetting.this, MyUserInfo.class));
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
		public void onGetUserInfo(Result result, User user) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success == Result.SUCCESS) {
				DemoGlobal.instance().setUser(user);
				initData();
			} else {
				if (errmesg == null) {
					errmesg = getResources().getString(R.string.get_user_info_fail);
				}
				Util.showToast(UserSetting.this.context, errmesg);
			}
		}
		
		@Override
		public void onUserLoginOut(Result result) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success != Result.SUCCESS) {
				if (errmesg == null) {
					errmesg = getResources().getString(R.string.user_logout_fail);
				}
				Util.showToast(UserSetting.this.context, errmesg);
			}
		}
		
		@Override
		public void onGetAppLatestVersionInfo(Result result, AppLatestVersionInfo versionInfo) {
			int success = Result.FAILED;
			String errmesg = null;
			// Local version code and name are read first so both branches can use them.
			int versionCode = Util.getVersionCode(UserSetting.this.context);
			String currVerName = Util.getVersionName(UserSetting.this.context);
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			
			if (success == Result.SUCCESS && versionInfo != null) {
				
				int serverVersionCode = versionInfo.getVersionCode();
				Log.i(TAG, "serverVersionCode:" + serverVersionCode + " versionCode:" + versionCode);
				//当前版本不是最新
				if (serverVersionCode > versionCode) {
					showUpdateVersionDialog(currVerName, versionInfo.getVersion(), versionInfo.getVersionInfo(), versionInfo.getDownloadUrl());
				} else {
					String currentVersionText = UserSetting.this.context.getResources().getString(R.string.dialog_current_version);
					String noUpdateText = UserSetting.this.context.getResources().getString(R.string.dialog_no_update_version);
					Toast.makeText(UserSetting.this.context, currentVersionText + currVerName + "\n" + noUpdateText, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (errmesg == null) {
					// Fallback text is written inline rather than taken from resources.
					errmesg = "获取app最新版本信息失败！";
				}
				Util.showToast(UserSetting.this.context, errmesg);
			}
		}
	}

	/**
	 * The name is set only when a user is cached and the stored user name is non-empty; otherwise
	 * the layout's text stays.
	 */
	private void initData() {
		if (null != DemoGlobal.instance().getUser()) {
			if (!TextUtils.isEmpty(DemoGlobal.instance().getUserName())) {
				nameTxt.setText(DemoGlobal.instance().getUserName());
			}
		}
	}
	
	private void logout() {
		// The cast expects DialogUtil to return a NormalDialog for NORMAL_DIALOG; any other type
		// would throw ClassCastException.
		final CloudDialog.NormalDialog dialog = (CloudDialog.NormalDialog) DialogUtil.createDialog(this, DialogUtil.NORMAL_DIALOG);
		dialog.setTitle(getString(R.string.login_out));
		dialog.setContent(getString(R.string.login_out_label));
		dialog.setPositiveButton("", new CloudDialog.DialogCallback() {
			@Override
			public void perform() {
				// The logout request is sent, then the password is blanked both in memory and in
				// preferences, while the saved user name entry is left as is.
				RalvitraSDK.getInstance().userLogout();
				DemoGlobal.instance().setPassword("");
				editor.putString(Constant.SP_KEY_PASSWORD, "");
				editor.commit();
				// The loop finishes every activity in BaseActivity.list, this one included, except
				// those whose simple class name is exactly "UserLogin". The login screen is
				// started before the loop runs.
				Iterator<Activity> iterator = BaseActivity.list.iterator();
				Intent it = new Intent(UserSetting.this, UserLogin.class);
				startActivity(it);
				while (iterator.hasNext()) {
					Activity activity = iterator.next();
					if (!activity.getClass().getSimpleName().equals("UserLogin")) {
						activity.finish();
					}
				}
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors back_img, finishing with the same slide animation. Returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 展示app升级信息
	 * 
	 * @param currentVersionName 当前版本名称
	 * @param newVersion 新版本号
	 * @param updateInfo 新版本更新描述信息
	 * @param updateUrl 新版本下载地址
	 */
	private void showUpdateVersionDialog(String currentVersionName, String newVersion, String updateInfo, final String updateUrl) {
		// The message lists the current version, the new version and the update prompt, with
		// updateInfo after a blank line.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.dialog_find_new_version));
		builder.setMessage(context.getResources().getString(R.string.dialog_current_version) + currentVersionName + "\n" +
				context.getResources().getString(R.string.dialog_new_version) + newVersion + "\n" +
				context.getResources().getString(R.string.dialog_if_update_version) + "\n\n" + updateInfo);
		
		builder.setPositiveButton(context.getResources().getString(R.string.dialog_now_update_version), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download URL is passed through DemoGlobal rather than as an intent extra;
				// the service Intent itself carries no data.
				DemoGlobal.instance().setUpdateUrl(updateUrl);
				// 开启服务更新
				Intent intent = new Intent(context, UpdateService.class);
				context.startService(intent);
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.dialog_later_update_version), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is recorded on "later", so the next check offers the update again.
				dialog.dismiss();
			}
		});
		
		Dialog updateDialog = builder.create();
		updateDialog.show();
	}
}

/*
 * Base for the demo's screens, so each one gets the same startup, SDK wiring, progress dialog and
 * teardown. onCreate records the activity in a static list and points the SDK at it. It registers
 * a listener that closes the screen when the server reports a kick-off logout. It then calls the
 * four layout hooks in a fixed order. onDestroy undoes each of these steps.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;

import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Holds the most recent progress dialog; each showDialog call replaces it, so closeDialog
	 * dismisses only that one.
	 */
	protected CloudDialog dialog = null;
	protected Context context = null;
	private RalvitraSDKListener baseListener;

	public CloudDialog getDialog() {
		return dialog;
	}

	public void showDialog(String title) {
		dialog = DialogUtil.getpProcessDialog(this);
		dialog.setTitle(title);
		dialog.show();
	}

	public void showDialog(String title, int time, boolean flag) {
		dialog = DialogUtil.getpProcessDialog(this);
		dialog.setTitle(title);
		dialog.setShowTime(time);
		dialog.setCancelable(flag);
		dialog.show();
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected Bundle savedInstanceState;
	/**
	 * A static list of the activities now alive. ChangeEnv walks it to finish every screen before
	 * exiting.
	 */
	protected static List<Activity> list = new ArrayList<Activity>();

	public LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		context = this;
		list.add(this);
		RalvitraSDK.getInstance().setContext(this);
		baseListener = new BaseListener();
		// This base listener is registered before initView. Subclasses register their own listener
		// inside processLogic.
		RalvitraSDK.getInstance().setSdkListener(baseListener);
		inflater = LayoutInflater.from(this);
		initView();
	}

	private void initView() {
		// The order matters: views must be inflated before lookup, and looked up before listeners
		// are attached or processLogic uses them.
		loadViewLayout();
		findViewById();
		setListener();
		try {
			processLogic();
		} catch (Exception e) {
			// Exceptions from processLogic are printed and swallowed, so the screen stays open
			// with whatever state was set before the failure.
			e.printStackTrace();
		}
	}

	protected void loadViewLayout() {

	}

	protected void findViewById() {
	}

	protected void setListener() {

	}

	protected void processLogic() throws Exception {
	}

	protected void handleMsg(Message msg) {
	}

	protected void logoutAndRelogin() {
		closeDialog();
		finish();
	}

	@Override
	protected void onDestroy() {
		RalvitraSDK.getInstance().removeSdkListener(baseListener);
		closeDialog();
		list.remove(this);
		super.onDestroy();
		System.gc();
	}

	public void exit() {
		finish();
	}

	class BaseListener extends RalvitraSDKListener {
		@Override
		public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus status) {
			super.onServerConnectStatusChanged(status);
			// Only the LOGOUT_KICKOFF status closes this screen; all other statuses are left to
			// the superclass.
			if (status == RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF) {
				logoutAndRelogin();
			}
		}
	}
}

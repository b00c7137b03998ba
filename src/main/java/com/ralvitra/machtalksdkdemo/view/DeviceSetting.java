/*
 * Shows a device's signal strength, type, and the firmware versions of its module and of the
 * device itself, and drives upgrades of either one through the shared RalvitraSDK singleton.
 * processLogic registers the inner listener and asks for version info. Each reply fills one
 * version field and, when a newer version exists, opens a dialog whose confirm button requests the
 * upgrade. A successful request opens ModuleUpdateActivity, and later progress events for the same
 * device refresh the shown version. Tapping either version row repeats the query, and onDestroy
 * undoes the listener registration made in processLogic.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;

public class DeviceSetting extends BaseActivity implements View.OnClickListener {
	private View backImg;
	private TextView moduleSignalTxt;
	private TextView moduleVersionTxt;
	private TextView deviceVersionTxt;
	private TextView moduleTypeTxt;
	private TextView deviceTypeTxt;
	private View moduleVersionLayout;
	private View deviceVersionLayout;
	private View updateWifiBtn;
	/**
	 * Identifier from the launching intent, sent with every version query and used to filter
	 * progress events.
	 */
	private String deviceId;
	private String deviceType;
	/**
	 * Signal value passed in by the caller, shown with a dBm suffix.
	 */
	private String deviceWifi;
	/**
	 * Holds the most recently opened upgrade dialog; each reply reporting a newer version replaces
	 * it.
	 */
	private CloudDialog dialog;
	private RalvitraSDKListener mSdkListener;
	/**
	 * Each flag keeps the last answer for its own part, so the no-update toast needs the latest
	 * replies for module and device both to report nothing newer.
	 */
	private boolean hasModuleNewVersion;
	private boolean hasDeviceNewVerison;
	/**
	 * Set by a tap on either version row and cleared only when the no-update toast is shown, so
	 * the toast follows a user tap and not the automatic query in processLogic.
	 */
	private boolean isClick = false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.device_setting);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		moduleSignalTxt = (TextView) findViewById(R.id.module_signal_txt);
		moduleVersionTxt = (TextView) findViewById(R.id.module_version_txt);
		deviceVersionTxt = (TextView) findViewById(R.id.device_version_txt);
		moduleTypeTxt = (TextView) findViewById(R.id.module_type_txt);
		deviceTypeTxt = (TextView) findViewById(R.id.device_type_txt);
		moduleVersionLayout = findViewById(R.id.module_version_layout);
		deviceVersionLayout = findViewById(R.id.device_version_layout);
		updateWifiBtn = findViewById(R.id.update_wifi_btn);

	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		moduleVersionLayout.setOnClickListener(this);
		deviceVersionLayout.setOnClickListener(this);
		updateWifiBtn.setOnClickListener(this);

	}

	@Override
	protected void processLogic() throws Exception {
		Intent it = getIntent();
		deviceId = it.getStringExtra(Constant.INTENT_DEVICE_ID);
		deviceType = it.getStringExtra(Constant.INTENT_DEVICE_TYPE);
		deviceWifi = it.getStringExtra(Constant.INTENT_DEVICE_WIFI);
		mSdkListener = new MyRalvitraSDKListener();
		// Context and listener are set before the query below so that its reply is delivered to
		// this screen's listener.
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		RalvitraSDK.getInstance().queryDeviceModuleVersionInfo(deviceId);
		// A missing extra is concatenated as the text null followed by dBm.
		moduleSignalTxt.setText(deviceWifi + "dBm");
		moduleTypeTxt.setText("");
		deviceTypeTxt.setText(deviceType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// Both rows run the same query; the type in each reply, not the row tapped, decides which
		// field is updated.
		case R.id.module_version_layout:
			isClick = true;
			RalvitraSDK.getInstance().queryDeviceModuleVersionInfo(deviceId);
			break;
		case R.id.device_version_layout:
			isClick = true;
			RalvitraSDK.getInstance().queryDeviceModuleVersionInfo(deviceId);
			break;
		case R.id.update_wifi_btn:
			// Opens SmartBind marked with Constant.REBIND and the current device type.
			it = new Intent(this, SmartBind.class);
			it.putExtra(Constant.INTENT_DEVICE_TYPE, deviceType);
			it.putExtra(Constant.BIND_DEVICE_TYPE, Constant.REBIND);
			startActivity(it);
			break;

		default:
			break;
		}

	}

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onQueryDeviceModuleVersion(Result result,
				final ModuleVersionInfo versionInfo) {
			// A null result counts as failure, and a failed reply changes nothing on screen.
			int success = Result.FAILED;
			if (null != result) {
				success = result.getSuccess();
			}
			if (success == Result.SUCCESS) {
				if (versionInfo.getType() == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.MODULE) {
					moduleVersionTxt.setText(versionInfo.getVersion());
					if (!TextUtils.isEmpty(versionInfo.getNewVersion())) {
						hasModuleNewVersion = true;
						dialog = DialogUtil.createDialog(DeviceSetting.this,
								1);
						dialog.show();
						dialog.setTitle(getResources().getString(
								R.string.module_upgrade));
						// For version 1.0 with 1.2 available, the body is the current_version
						// label, then ":1.0", a line break, then the latest_version label and
						// ":1.2".
						dialog.setContent(getResources().getString(
								R.string.current_version)
								+ ":"
								+ versionInfo.getVersion()
								+ "\n"
								+ getResources().getString(
										R.string.latest_version)
								+ ":"
								+ versionInfo.getNewVersion());
						// Confirming sends the same versionInfo back as the upgrade request; the
						// outcome arrives in onRequestDeviceModuleUpgrade.
						dialog.setPositiveButton(R.string.upgrade,
								new CloudDialog.DialogCallback() {

									@Override
									public void perform() {
										RalvitraSDK
												.getInstance()
												.requestDeviceModuleUpgrade(
														versionInfo);
									}
								});
					} else {
						hasModuleNewVersion = false;
					}
				} else if (versionInfo.getType() == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.DEVICE) {
					deviceVersionTxt.setText(versionInfo.getVersion());
					if (!TextUtils.isEmpty(versionInfo.getNewVersion())) {
						hasDeviceNewVerison = true;
						dialog = DialogUtil.createDialog(DeviceSetting.this,
								1);
						dialog.show();
						dialog.setTitle(getResources().getString(
								R.string.device_upgrade));
						dialog.setContent(getResources().getString(
								R.string.current_version)
								+ ":"
								+ versionInfo.getVersion()
								+ "\n"
								+ getResources().getString(
										R.string.latest_version)
								+ ":"
								+ versionInfo.getNewVersion());
						dialog.setPositiveButton("", new CloudDialog.DialogCallback() {

							@Override
							public void perform() {
								RalvitraSDK
										.getInstance()
										.requestDeviceModuleUpgrade(
												versionInfo);
							}
						});
					} else {
						hasDeviceNewVerison = false;
					}

				}

				// This check runs after either branch, so the toast appears only when both flags
				// are false at that moment and the query came from a tap.
				if (!hasModuleNewVersion && !hasDeviceNewVerison && isClick) {
					Util.showToast(DeviceSetting.this,
							R.string.no_device_module_upgrade);
					isClick = false;
				}
			}

		}

		@Override
		public void onRequestDeviceModuleUpgrade(Result result,
				ModuleVersionInfo moduleVersionInfo) {
			super.onRequestDeviceModuleUpgrade(result, moduleVersionInfo);
			// Success opens the progress screen for this device. Otherwise the SDK's error message
			// is shown, or the upgrade_fail string when none was supplied or the result is null.
			int success = Result.FAILED;
			String errmesg = null;
			if (null != result) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success == Result.SUCCESS) {
				Intent it = new Intent(DeviceSetting.this,
						ModuleUpdateActivity.class);
				it.putExtra(Constant.INTENT_DEVICE_ID, deviceId);
				startActivity(it);
			} else {
				if (null == errmesg) {
					errmesg = getResources().getString(R.string.upgrade_fail);
				}
				Util.showToast(DeviceSetting.this, errmesg);
			}

		}

		@Override
		public void onReceiveModuleUpdateProgress(
				ModuleUpdateProgress updateProgress) {
			// Progress events for other devices, or with no device id, are ignored, and only the
			// UPGRADE_SUCCESS status changes anything here.
			if (null != updateProgress && null != updateProgress.getDeviceId()
					&& updateProgress.getDeviceId().equals(deviceId)) {
				if (updateProgress.getCurrentStatus() == RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS) {
					// When the event carries the new version, it is written straight into the
					// matching field. Without one, a fresh query fetches it, and the reply goes
					// back through onQueryDeviceModuleVersion.
					if (null != updateProgress.getVersion()) {
						if (updateProgress.getType() == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.DEVICE) {
							deviceVersionTxt.setText(updateProgress
									.getVersion());

						} else if (updateProgress.getType() == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.MODULE) {
							moduleVersionTxt.setText(updateProgress
									.getVersion());
						}
					} else {
						RalvitraSDK.getInstance().queryDeviceModuleVersionInfo(
								deviceId);
					}
				}
			}
		}
	}
}

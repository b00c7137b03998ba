/*
 * Configures a device's Wi-Fi. In BIND mode it sends the router credentials with addDevice to add
 * a new device of the model given in the intent. In REBIND mode it calls setDeviceWiFi to move an
 * existing device to a new network. Pressing the bind button locks the form, shows a progress bar
 * and starts updateProgressTask, which ticks once a second up to a 60-second timeout. BIND
 * completes after onAddDevice records the new id and that device is reported online, either by a
 * device list query or by an online event; REBIND completes on a successful onSetDeviceWiFi. A
 * failure, a timeout or a tap on the progress bar cancels the setup and restores the form.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DeviceManager;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.machtalksdkdemo.util.WifiUtil;
import com.ralvitra.machtalksdkdemo.widget.TextProgressBar;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;

import java.util.Iterator;
import java.util.List;

public class SmartBind extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SmartBind.class.getSimpleName();

	// 时间1分钟倒计时
	private static final int ADD_DEVICE_TIMEOUT = 60 * 1000;

	private View backImg;// 返回按钮
	private Button bindBtn;
	private TextView titleTxt;// 标题

	private TextProgressBar addProgress;// 进度条

	private EditText wifiNameEdit;
	private EditText wifiPwdEdit;

	// 产品的型号版本
	private String model;
	// 添加设备成功的设备id
	private String deviceId;

	/**
	 * Either Constant.BIND or Constant.REBIND; it picks the title, the button label and which SDK
	 * call onClick makes.
	 */
	private String bindType;
	/**
	 * True from pressing the bind button until success, failure or cancel; it keeps the tick loop
	 * running and blocks the back key.
	 */
	private boolean isDeviceAdding = false;
	private WifiUtil wifiUtil;
	private RalvitraSDKListener mSdkListener;
	// 定时器计数，更新进度条
	private int updateCount = 0;
	// 广播接受者，监听wifi状态 
	private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = netInfo.getState();
			if (wifiState != null) {
				if (NetworkInfo.State.CONNECTED == wifiState) {
					// Whenever Wi-Fi reports connected, the SSID field is overwritten with the
					// current network name, replacing any edited text.
					String SSID = NetworkUtil.getSSID(SmartBind.this);
					if (SSID != null) {
						wifiNameEdit.setText(SSID);
					}
				}
			}
		}
	};
	private Handler mUpdateHandler = new Handler();
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			finishAdd();
		}
	};
	/**
	 * Ticks once per second while isDeviceAdding is true, with progress counted in ms. At tick 61
	 * (61000 > 60000) the add has timed out: the config is cancelled and the form restored.
	 */
	private Runnable updateProgressTask = new Runnable() {
		public void run() {
			try {
				if (isDeviceAdding) {
					updateCount++;
					// The next tick is queued before the checks below. After a timeout,
					// resetViewWhenAddError clears isDeviceAdding, so that queued run exits
					// without queuing another.
					mUpdateHandler.postDelayed(this, 1000);
					addProgress.setProgress(updateCount * 1000);
					if (updateCount * 1000 > ADD_DEVICE_TIMEOUT) {
						RalvitraSDK.getInstance().setDeviceWiFiCancle();
						resetViewWhenAddError();
						Util.showToast(context, R.string.bind_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_smart_bind);
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		wifiNameEdit = (EditText) findViewById(R.id.bind_wifi_name);
		wifiPwdEdit = (EditText) findViewById(R.id.bind_wifi_password);
		addProgress = (TextProgressBar) findViewById(R.id.add_device_progress);
		backImg = findViewById(R.id.back_img);
		bindBtn = (Button) findViewById(R.id.bind_btn);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		addProgress.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		// The maximum is in milliseconds to match the progress values, since each tick adds 1000.
		addProgress.setMax(ADD_DEVICE_TIMEOUT);
		// Registered here and unregistered in onDestroy.
		registerWifiReceiver();
		startWifi();
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(SmartBind.this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		Intent it = getIntent();
		bindType = it.getStringExtra(Constant.BIND_DEVICE_TYPE);
		if (Constant.BIND.equals(bindType)) {// 添加设备
			model = it.getStringExtra(Constant.INTENT_DEVICE_TYPE);
		    titleTxt.setText(getResources().getString(R.string.add_device));
            bindBtn.setText(getResources().getString(R.string.start_config));
		} else if (Constant.REBIND.equals(bindType)) {// 更新设备
			model = RalvitraSDKConstant.NO_SCAN_CODE;
			titleTxt.setText(getResources().getString(R.string.update_wifi));
			bindBtn.setText(getResources().getString(R.string.start_update));
		}
	}

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
			// A null deviceId means no add has succeeded yet, so device lists arriving before then
			// are ignored.
			if (deviceId == null || result == null || deviceListInfo == null
					|| deviceListInfo.getDeviceList() == null)
				return;
			if (result.getSuccess() == Result.SUCCESS) {
				List<Device> list = deviceListInfo.getDeviceList();
				Iterator<Device> iterator = list.iterator();
				while (iterator.hasNext()) {
					Device dev = iterator.next();
					// The new device must be both in the list and online; being listed alone does
					// not finish the add.
					if (deviceId.equals(dev.getId()) && dev.isOnline()) {
						finishAdd();
						break;
					}
				}
			}
		}

		@Override
		public void onAddDevice(Result result, String deviceId) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success == Result.SUCCESS) {
				Log.i(TAG, "add device success");
				// Only the id is recorded here; the screen keeps waiting until the list or online
				// callbacks report the device online.
				SmartBind.this.deviceId = deviceId;
			} else {
				if (errmesg == null) {
					errmesg = getResources().getString(R.string.bind_fail);
				}
				resetViewWhenAddError();
				// A failed add for an id that DeviceManager already holds is treated as "already
				// bound": the screen closes with that toast instead of the error text.
				if (DeviceManager.instance().getDevice(deviceId) != null) {
					finish();
					Util.showToast(context, R.string.has_binded);
				} else {
					Util.showToast(context, errmesg);
				}
			}
		}

		@Override
		public void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onlineOffline) {
			if (SmartBind.this.deviceId == null || null == deviceId
					|| !SmartBind.this.deviceId.equals(deviceId))
				return;
			// Both LAN and WAN online events count as the device having joined the network.
			if (onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE
					|| onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE) {
				finishAdd();
			}
		}

		@Override
		public void onSetDeviceWiFi(Result result,
				SearchedLanDevice addeddeviceInfo) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success == Result.SUCCESS) {
				// In BIND mode a successful Wi-Fi set changes nothing here, and completion goes
				// through the deviceId path. In REBIND mode this callback is the finish line.
				if (Constant.REBIND.equals(bindType)) {
					Log.i(TAG, "update wifi success");
					Util.showToast(context, R.string.update_success);
					// Stops the tick loop and fills the bar before closing, the same steps
					// finishAdd takes for BIND.
					mUpdateHandler.removeCallbacks(updateProgressTask);
					isDeviceAdding = false;
					addProgress.setProgress(ADD_DEVICE_TIMEOUT);
					finish();
				}
			} else {
				if (errmesg == null) {
				    errmesg = getResources().getString(R.string.bind_fail);
				}
				resetViewWhenAddError();
				Util.showToast(errmesg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.bind_btn:
			// Setup needs the phone itself on Wi-Fi, because the SSID field is filled from the
			// current connection.
			if (!NetworkUtil.isWifiConnected(SmartBind.this)) {
                Util.showToast(SmartBind.this, R.string.tip_wifi_not_open);
                break;
            }
			String wifiName = wifiNameEdit.getText().toString();
			String password = wifiPwdEdit.getText().toString();
			if (TextUtils.isEmpty(wifiName)) {
				wifiNameEdit.requestFocus();
				Util.showToast(context, R.string.tip_wifi_SSID_null);
				return;
			}
			// The password field is locked while the setup runs, so the sent credentials match
			// what is shown.
			wifiPwdEdit.setFocusable(false);
			addProgress.setVisibility(View.VISIBLE);
			bindBtn.setVisibility(View.GONE);
			isDeviceAdding = true;
			updateCount = 0;
			addProgress.setProgress(0);
			// Any pending tick is removed before posting a new one, so pressing the button again
			// cannot start a second tick loop. The count restarts from 0 for a fresh 60-second
			// window.
			mUpdateHandler.removeCallbacks(updateProgressTask);
			mUpdateHandler.postDelayed(updateProgressTask, 1000);
			if (Constant.BIND.equals(bindType)) {
				RalvitraSDK.getInstance().addDevice(wifiName, password, model);
			} else if (Constant.REBIND.equals(bindType)) {
				RalvitraSDK.getInstance().setDeviceWiFi(wifiName, password, model);
			}
			break;
		case R.id.add_device_progress:
			// Tapping the bar cancels the setup. The tick loop stops on its next run because
			// isDeviceAdding is cleared below.
			RalvitraSDK.getInstance().setDeviceWiFiCancle();
			bindBtn.setVisibility(View.VISIBLE);
			addProgress.setVisibility(View.GONE);
			wifiPwdEdit.setFocusable(true);
			wifiPwdEdit.setFocusableInTouchMode(true);
			wifiPwdEdit.setCursorVisible(true);
			wifiPwdEdit.requestFocus();
			isDeviceAdding = false;
			updateCount = 0;
			// Shows the password as plain text after a cancel.
			wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the form after a failure or timeout, relabels the button to try again, and shows
	 * the password as visible text.
	 */
	private void resetViewWhenAddError() {
		isDeviceAdding = false;
		updateCount = 0;
		bindBtn.setVisibility(View.VISIBLE);
		bindBtn.setText(getResources().getString(R.string.again));
		wifiPwdEdit.setFocusable(true);
		wifiPwdEdit.setFocusableInTouchMode(true);
		wifiPwdEdit.setCursorVisible(true);
		addProgress.setVisibility(View.GONE);
		wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	/**
	 * Shared success path for both the device list and the online callbacks. deviceId is cleared
	 * last, so if both report the device online, the second report finds null and does not finish
	 * again.
	 */
	private void finishAdd() {
		mUpdateHandler.removeCallbacks(finishRunnable);
		mUpdateHandler.removeCallbacks(updateProgressTask);
		updateCount = 0;
		isDeviceAdding = false;
		// Fills the bar to its maximum before the screen closes.
		addProgress.setProgress(ADD_DEVICE_TIMEOUT);
		addProgress.setText(getString(R.string.add_ok));
		Util.showToast(context, R.string.bind_success);
		finish();
		deviceId = null;
	}

	private void registerWifiReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiChangeReceiver, intentFilter);
	}

	/**
	 * Turns Wi-Fi on, starts a scan and pre-fills the SSID. The field stays editable only when no
	 * SSID is found or when the SSID equals "wifi"; otherwise it is locked to the detected
	 * network.
	 */
	private void startWifi() {
		wifiUtil = new WifiUtil(context);
		wifiUtil.openWifi();
		wifiUtil.startScan();
		String SSID = wifiUtil.getCurrentSSID();
		Log.i(TAG, "RouteWifiSSID:" + SSID);
		if (SSID != null) {
			wifiNameEdit.setText(SSID);
			if ("wifi".equals(SSID)) {
				wifiNameEdit.setFocusable(true);
			} else {
				wifiNameEdit.setFocusable(false);
			}
		} else {
			wifiNameEdit.setFocusable(true);
		}
	}

	public void onBackPressed() {
		// Back is blocked for the whole setup; the user must wait, or cancel by tapping the
		// progress bar.
		if (isDeviceAdding) {
			Util.showToast(this, R.string.tip_device_adding);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerWifiReceiver in processLogic.
		unregisterReceiver(wifiChangeReceiver);
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

}

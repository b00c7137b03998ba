/*
 * Offers two ways to add a device: scanning a code or binding directly. The layout hooks run in
 * the order BaseActivity sets. processLogic then registers a listener that closes this screen once
 * the SDK reports a successful bind or add. That listener is unregistered in onDestroy.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

public class AddDeviceStyle extends BaseActivity implements View.OnClickListener {

	private View backImg,scanLayout,directLayout;
	private RalvitraSDKListener mSdkListener ; 
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_device_style);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		scanLayout = findViewById(R.id.scan_layout);
		directLayout = findViewById(R.id.direct_layout);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		directLayout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		// The listener is kept in a field so onDestroy can remove this same instance from the SDK.
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			// The back icon and the back key both finish with the same slide-right animation, so
			// the two exits look alike.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.scan_layout:
			// This screen stays open under the scanner, so it can still close itself when the SDK
			// later reports success.
			Intent it = new Intent(this , ScanDeviceCode.class);
			startActivity(it);
			break;
		case R.id.direct_layout:
			Intent directIt = new Intent(this , SmartBind.class);
			// The direct path gives SmartBind the SDK's no-scan marker in place of a device type,
			// and this screen finishes right away.
			directIt.putExtra(Constant.INTENT_DEVICE_TYPE, RalvitraSDKConstant.NO_SCAN_CODE);
			directIt.putExtra(Constant.BIND_DEVICE_TYPE, Constant.BIND);//关联添加一个设备
			startActivity(directIt);
			finish();
			break;
		default:
			break;
		}

	}
	
	
	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onBindDevice(Result result, String deviceClientId) {
			// A null result is treated as a failure, so only an explicit SUCCESS closes the
			// screen.
			int errcode = Result.FAILED;
			if (null != result) {
				errcode = result.getSuccess();
			}

			if (errcode == Result.SUCCESS) {
				finish();
			}
		
		}
		
		public void onAddDevice(Result result, String errmsg) {
			int errcode = Result.FAILED;
			if (null != result) {
				errcode = result.getSuccess();
			}

			if (errcode == Result.SUCCESS) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			// Returning true consumes the back key, so the default back handling does not run as
			// well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

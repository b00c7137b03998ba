/*
 * The camera is opened in onResume and released in onPause, and while it runs every preview frame
 * goes through a QR reader. A readable code that differs from the previous one reaches handleCode,
 * which sends it down one of three adding paths or shows a toast. lastCode is the only state
 * carried between frames.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.util.AddDeviceUtil;

/**
 * Reads the code on a device from the camera's preview frames and adds the device by it: a type
 * code goes on to SmartBind, a model-did-pin code and a share code bind at once. Skip goes to
 * AddDeviceType, where the type is typed in.
 */
public class ScanDeviceCode extends BaseActivity implements View.OnClickListener, Camera.PreviewCallback {

	private View backImg, skipBtn;
	private FrameLayout cameraContainer;
	private SurfaceView preview;
	private Camera camera;
	/**
	 * A frame repeating this text is ignored, so a code held before the lens is handled once.
	 */
	private String lastCode;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.scan_device_code);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		skipBtn = findViewById(R.id.btn_skip);
		cameraContainer = (FrameLayout) findViewById(R.id.camera_container);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		// The surface is made and added here, before onResume hands its holder to the camera.
		preview = new SurfaceView(this);
		cameraContainer.addView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any failure, such as a refused permission or a camera already in use, leaves camera
			// null so onPause has nothing to release.
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			camera = null;
			Util.showToast(this, R.string.tip_camera_permission_not_allowed);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed first so no frame arrives for a camera being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_skip:
			startActivity(new Intent(this, AddDeviceType.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The first width × height bytes of the frame are read as grey values, at the preview size
		// the camera reports.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code;
		try {
			code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (Exception e) {
			// A frame with no readable QR code throws and is dropped.
			return;
		}
		if (!code.equals(lastCode)) {
			lastCode = code;
			handleCode(code);
		}
	}

	private void handleCode(String code) {
		RalvitraSDK sdk = RalvitraSDK.getInstance();
		if (sdk.isDeviceCode(code)) {
			Intent it = new Intent(this, SmartBind.class);
			it.putExtra(Constant.INTENT_DEVICE_TYPE, code);
			it.putExtra(Constant.BIND_DEVICE_TYPE, Constant.BIND);
			startActivity(it);
			finish();
		} else if (sdk.canAddDirect(code)) {
			// A model-did-pin code splits into [model, did, pin], and bindDevice receives them as
			// did, pin, model.
			String[] parts = code.split("-");
			sdk.bindDevice(parts[1], parts[2], parts[0]);
			finish();
		} else if (AddDeviceUtil.isShareCode(code)) {
			sdk.bindDeviceByShareCode(code);
			finish();
		} else {
			// lastCode already holds this text, so the same invalid code is not toasted again on
			// every frame.
			Util.showToast(this, R.string.invalid_code);
		}
	}
}

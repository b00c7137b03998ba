/*
 * Lets the user type a device type name and hands it to SmartBind to bind a device. A text watcher
 * enables the submit button only while the field holds text. The click handler checks the same
 * thing again and shows a toast when the field is empty. This screen stays open under SmartBind.
 * Its SDK listener finishes it once a device add succeeds.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

public class AddDeviceType extends BaseActivity implements View.OnClickListener,TextWatcher{

	private EditText typeNameEdit;
	private View typeBtn,backImg;
	private RalvitraSDKListener mSdkListener;
	
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_device_type);
	}

	@Override
	protected void findViewById() {
		typeNameEdit = (EditText) findViewById(R.id.type_edit);
		typeBtn = findViewById(R.id.type_btn);
		backImg = findViewById(R.id.back_img);
		
	}

	@Override
	protected void setListener() {
		typeBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		typeNameEdit.addTextChangedListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.type_btn:
			// The click handler checks again, because the button's state before the first edit
			// depends on the layout and not on this code.
			if(typeNameEdit != null && !TextUtils.isEmpty(typeNameEdit.getText().toString())){
				Intent it = new Intent(this, SmartBind.class);
				// The raw typed text is the device type sent on; it is not trimmed, so a name of
				// only spaces passes this check.
				it.putExtra(Constant.INTENT_DEVICE_TYPE, typeNameEdit.getText().toString());
				it.putExtra(Constant.BIND_DEVICE_TYPE, Constant.BIND);//关联添加一个设备
				startActivity(it);
			}else{
				Toast.makeText(this, getResources().getString(R.string.device_type_null), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	class MyRalvitraSDKListener extends RalvitraSDKListener {
		public void onAddDevice(Result result, String errmsg) {
			// A missing result counts as FAILED, so the screen only closes on an explicit SUCCESS.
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit. Clearing the field to zero characters disables the button, and
        // any character enables it again.
        if(typeNameEdit!=null&&!TextUtils.isEmpty(typeNameEdit.getText().toString())){
        	typeBtn.setEnabled(true);
        }else{
        	typeBtn.setEnabled(false);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	protected void onDestroy() {
		// Unlike the sibling screens, the listener is removed before the base class tears down.
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
		super.onDestroy();
	}
}

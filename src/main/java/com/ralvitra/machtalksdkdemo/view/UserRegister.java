/*
 * Phone-number entry screen shared by registration and forgot-password, chosen by the
 * EXTRA_KEY_OPER_TYPE intent extra, which defaults to REGISTER. Outside forgot-password mode it
 * pre-fills the device's own number when that number passes Util.isMobileNO. Pressing done
 * validates the number and asks for confirmation in a dialog. Confirming calls
 * checkUserIsRegistered, and MyRalvitraSDKListener reads the answer differently in each mode
 * before toConfirm passes the number and mode on to UserRegConfirm.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;

/**
 * 用户注册
 *
 */
public class UserRegister extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Operation codes carried in EXTRA_KEY_OPER_TYPE. Only FORGET_PWD is tested here, so REGISTER
     * and CHANGE_PHONE take the same path.
     */
    public static final int REGISTER = 1;
    public static final int FORGET_PWD = 2;
    public static final int CHANGE_PHONE = 3;

    private View backImg;
    private EditText regPhoneEdit;
    private Button doneBtn;
    /**
     * Holds the last validated number, which the confirm callback and toConfirm read. It is
     * rewritten on every done click.
     */
    private String regPhone = null;
    
    private RalvitraSDKListener mSdkListener;
    private int operType;
    private TextView titleTxt;
    private CloudDialog normalDialog;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_register);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		regPhoneEdit = (EditText) findViewById(R.id.reg_phone_edit);
		doneBtn = (Button) findViewById(R.id.done_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		regPhoneEdit.addTextChangedListener(this);
	}
	
	@Override
	protected void processLogic() throws Exception {
		super.processLogic();
		Intent it = getIntent();
		operType = it.getIntExtra(Constant.EXTRA_KEY_OPER_TYPE, REGISTER);
		if (FORGET_PWD == operType) {
			titleTxt.setText(R.string.forget_pwd);
			doneBtn.setText(R.string.next_step);
		} else {
			regPhone = Util.getTelephoneNumber(UserRegister.this);
			// A country-prefixed number is cut to its last 11 characters, for example
			// "+8613812345678" (14 characters) gives substring(3) = "13812345678". This happens
			// only when Util.isMobileNO accepts the prefixed form.
			if (null != regPhone && Util.isMobileNO(regPhone) 
					&& (regPhone.startsWith("+86") || regPhone.startsWith("86"))) {
				regPhone = regPhone.substring(regPhone.length() - 11);
			}
			// The trimmed result is checked again, and a number that still fails is not shown.
			if (!TextUtils.isEmpty(regPhone) && Util.isMobileNO(regPhone)) {
				regPhoneEdit.setText(regPhone);
			}
		}
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
	    RalvitraSDK.getInstance().setSdkListener(mSdkListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.done_btn:
			if (!NetworkUtil.isNetworkAvailable(this, true)) {
				break;
			}
			// A null from Util.getText is treated as empty input.
			regPhone = Util.getText(regPhoneEdit);
			if (null == regPhone) {
				Util.showToast(this, R.string.tip_input_phone);
				break;
			}
			if (!Util.isMobileNO(regPhone)) {
				Util.showToast(this, R.string.tip_phone_error);
				break;
			}
			closeDialog();
			normalDialog = DialogUtil.createDialog(this, DialogUtil.NORMAL_DIALOG);
			normalDialog.setTitle(R.string.title_confirm_phone);
			// The number is placed in red under the label so the user can check it before any
			// request is made.
			normalDialog.setContent(Html.fromHtml("<html><font>"
					+ getResources().getString(R.string.label_input_phone)
					+ "</font><hr><font color=red>" + regPhone + "</font></html>"));
			normalDialog.show();
			normalDialog.setNegativeButton(R.string.cancel, null);
			normalDialog.setPositiveButton(R.string.confirm, new CloudDialog.DialogCallback() {
				@Override
				public void perform() {
					// Connectivity is checked again because time may pass while the dialog is
					// open.
					if (!NetworkUtil.isNetworkConnected(context)) {
						Util.showToast(context, R.string.network_exception);
					} else {
						showDialog(getResources().getString(R.string.tip_register_waiting));
						RalvitraSDK.getInstance().checkUserIsRegistered(1, regPhone,
								RalvitraSDKConstant.UserIsRegisteredType.TELEPHONE);
					}
				}
			});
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
		public void onCheckUserIsRegistered(Result result, String username) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			closeDialog();
			if (success == Result.SUCCESS) {
				if (UserRegister.this.operType == FORGET_PWD) {
					Util.showToast(UserRegister.this, R.string.user_not_exist);
				} else {
					toConfirm();
				}
			} else {
				if (errmesg == null) {
					errmesg = getResources().getString(R.string.check_user_fail);
				}
				if (UserRegister.this.operType == FORGET_PWD) {
					toConfirm();
				} else {
					Util.showToast(UserRegister.this, errmesg);
				}
			}
		}

		@Override
		public void onResetUserPassword(Result result) {
			finish();
		}
	}

	/**
	 * This screen is not finished, so going back from the confirm step returns here.
	 */
	private void toConfirm() {
		Intent it = new Intent();
		it.setClass(UserRegister.this, UserRegConfirm.class);
		it.putExtra(Constant.INTENT_NAME_MOBILE_PHONE, regPhone);
		it.putExtra(Constant.EXTRA_KEY_OPER_TYPE, operType);
		startActivity(it);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only emptiness is checked here; format validation waits for the click.
		if (!TextUtils.isEmpty(regPhoneEdit.getText().toString())) {
			doneBtn.setEnabled(true);
		} else {
			doneBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

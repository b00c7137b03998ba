package com.ralvitra.machtalksdkdemo.view;

import android.view.View;

import com.ralvitra.machtalksdkdemo.R;

/**
 * Confirmation screen opened from ChangePhone after the number check succeeds.
 */
public class ChangePhoneConfirm extends BaseActivity implements View.OnClickListener{

	private View confirmResendBtn,phoneConfirmBtn,backImg;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_phone_confirm);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		confirmResendBtn = findViewById(R.id.phone_confirm_resend_btn);
		phoneConfirmBtn = findViewById(R.id.phone_confirmcode_btn);
	}

	@Override
	protected void setListener() {
		confirmResendBtn.setOnClickListener(this);
		phoneConfirmBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	/**
	 * Registers no SDK listener of its own, so only BaseActivity's kick-off handling applies here.
	 */
	@Override
	protected void processLogic() throws Exception {
	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		}
	}
}

/*
 * Shows the signed-in user's nickname and phone number and opens screens to change the nickname,
 * the phone number or the password. The data is read from the DemoGlobal user cache. When the
 * cache is empty, processLogic asks the SDK for the user info, and the listener stores the
 * returned user in the cache before filling the views. After the nickname or phone screen returns,
 * onActivityResult redraws from the cache, so a change shows here only if that screen updated
 * DemoGlobal.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;

/**
 * 修改用户信息
 */
public class MyUserInfo extends BaseActivity implements View.OnClickListener{

    /**
     * Request code shared by the nickname and phone screens; onActivityResult handles both the
     * same way.
     */
    public static final int UPDATE_USER = 0;
    public static final String INTENT_USER = "user";
	
	private View backImg;
	private RelativeLayout nicknameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout pwdLayout;
	private TextView nicknameTxt;
	private TextView phoneTxt;

	private RalvitraSDKListener mSdkListener;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_info);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		nicknameLayout = (RelativeLayout) findViewById(R.id.user_nickname_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.user_phone_layout);
        pwdLayout = (LinearLayout) findViewById(R.id.user_pwd_layout);
		nicknameTxt = (TextView) findViewById(R.id.info_nickname_txt);
		phoneTxt = (TextView) findViewById(R.id.info_phone_txt);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(MyUserInfo.this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		// With a cached user, no SDK request is made and the views are filled right away.
		if(DemoGlobal.instance().getUser() == null){
			RalvitraSDK.getInstance().getUserInfo();
		}
		else initData();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
    }

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onGetUserInfo(Result result, User user) {
			// A null result counts as a failure, so the fallback message below is shown.
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			if (success == Result.SUCCESS) {
				// The user is stored before initData, because initData reads only from the cache
				// and not from this parameter.
				DemoGlobal.instance().setUser(user);
				initData();
			} else {
				if (errmesg == null) {
					// The generic message is used when the SDK gives none.
					errmesg = getResources().getString(R.string.get_user_info_fail);
				}
				Util.showToast(context, errmesg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.user_nickname_layout:
			Intent nickIntent = new Intent(MyUserInfo.this, ChangeNickname.class);
            startActivityForResult(nickIntent, UPDATE_USER);
			break;
		case R.id.user_phone_layout:
			Intent phoneIntent = new Intent(MyUserInfo.this, ChangePhone.class);
            startActivityForResult(phoneIntent, UPDATE_USER);
			break;
		case R.id.user_pwd_layout:
			Intent pwdIntent = new Intent(MyUserInfo.this, ModifyPwd.class);
            // Started without a result, since a password change alters nothing shown on this
            // screen.
            startActivity(pwdIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty or missing values are skipped, so those views keep whatever text they had before.
	 */
	private void initData() {
		if(DemoGlobal.instance().getUser() != null){
			if (!TextUtils.isEmpty(DemoGlobal.instance().getUser().getNickname())) {
			    nicknameTxt.setText(DemoGlobal.instance().getUser().getNickname());
            }
			if (!TextUtils.isEmpty(DemoGlobal.instance().getUser().getTelephone()))
                phoneTxt.setText(DemoGlobal.instance().getUser().getTelephone());
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: the views are redrawn even when the child screen was
        // cancelled.
        switch (requestCode) {
        case UPDATE_USER:
            initData();
        	break;
        default:
            
            break;
        }
    }
}

/*
 * Shows the progress of a module upgrade for one device, whose id comes from the launching intent,
 * and keeps the user on this screen until the upgrade ends. processLogic registers an SDK listener
 * and starts a one-second watchdog timer. Each progress event for that device resets the shared
 * seconds counter to 10, maps the SDK status to a label through getStatus, and draws the
 * percentage on the progress bar. If about ten seconds pass with no event, the watchdog shows the
 * failure dialog. The back image and the hardware back key stay disabled until getStatus sees
 * UPGRADE_SUCCESS or UPGRADE_FAIL and sets canBack.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.machtalksdkdemo.widget.TextProgressBar;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;

import java.util.Timer;
import java.util.TimerTask;

public class ModuleUpdateActivity extends BaseActivity implements View.OnClickListener {

	private View backImg;
	private TextProgressBar progressBar;
	/**
	 * Label last chosen by getStatus; the listener combines it with the percentage for the bar
	 * text.
	 */
	private String status;
	private int progress;
	private String deviceId;
	private Timer timer;
	/**
	 * Watchdog countdown shared by the timer thread and the UI thread; writes take the activity's
	 * lock.
	 */
	private int seconds = 10;
	/**
	 * Created on the first call to showFailDialog and kept, so later calls can tell a dialog
	 * already exists.
	 */
	private CloudDialog failDialog;
	/**
	 * Set only when the upgrade reaches a final state; gates both the back image and the back key.
	 */
	private boolean canBack = false;

	private RalvitraSDKListener mSdkListener;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.module_progress);
	}

	@Override
	protected void findViewById() {
        backImg = findViewById(R.id.back_img);
        progressBar = (TextProgressBar) findViewById(R.id.upgrade_progress);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		progressBar.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(ModuleUpdateActivity.this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		// If the extra is missing, deviceId is null and every progress event is dropped, because
		// equals(null) is false.
		deviceId = this.getIntent().getStringExtra(Constant.INTENT_DEVICE_ID);
		backImg.setVisibility(View.INVISIBLE);
		progressBar.setMax(100);
    	progressBar.setProgress(0);
    	status = Util.getString(R.string.type_download_begin);
    	progressBar.setText(status);
    	// Starts the watchdog last, after the bar shows the initial "download begin" label.
    	timeDown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			if (canBack) finish();
			break;

		default:
			break;
		}
	}

	class MyRalvitraSDKListener extends RalvitraSDKListener {
		@Override
		public void onReceiveModuleUpdateProgress(ModuleUpdateProgress moduleUpdateProgress) {
			// Ignores events with no device id or for any other device, so stray SDK updates
			// cannot move this bar or reset the watchdog.
			if (moduleUpdateProgress == null || moduleUpdateProgress.getDeviceId() == null || !moduleUpdateProgress.getDeviceId().equals(deviceId)) return ;
			synchronized (ModuleUpdateActivity.this) {
		        // Any event for this device restarts the ten-second window, so the fail dialog
		        // appears only after ten silent seconds.
		        seconds = 10;
		    }
			RalvitraSDKConstant.ModuleUpdateStatus moduleUpdateStatus = moduleUpdateProgress.getCurrentStatus();
			// Must run before the text is built, since it rewrites status and may enable back or
			// show the fail dialog.
			getStatus(moduleUpdateStatus);
			progress = moduleUpdateProgress.getCurrentProgress();
			progressBar.setProgress(progress);
			// Only in-progress states show a percentage; for example, DOWNLOADING at 42 shows the
			// downloading label followed by "42%".
			if (moduleUpdateStatus == RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOADING ||
				moduleUpdateStatus == RalvitraSDKConstant.ModuleUpdateStatus.UPGRADING) {
				progressBar.setText(status + " " + progress + "%");
			} else if (moduleUpdateStatus == RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS) {
				// On success the bar is hidden, a toast is shown and the screen closes without
				// waiting for the user.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ModuleUpdateActivity.this, getResources().getString(R.string.type_upgrade_success), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				progressBar.setText(status);
			}
		}
	}

	/**
	 * Sets status to the label for the given state; a null or unlisted state leaves the previous
	 * label. Success cancels the watchdog so it cannot raise the fail dialog after the upgrade
	 * finishes. Failure shows the dialog at once. Both final states reveal the back image.
	 */
	private void getStatus(RalvitraSDKConstant.ModuleUpdateStatus status2) {
		if (RalvitraSDKConstant.ModuleUpdateStatus.START_DOWNLOAD == status2) {
			status = Util.getString(R.string.type_download_begin);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOADING == status2) {
			status = Util.getString(R.string.type_download_going);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_SUCCESS == status2) {
			status = Util.getString(R.string.type_download_success);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_FAIL == status2) {
			status = Util.getString(R.string.type_download_fail);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.START_UPGRADE == status2) {
			status = Util.getString(R.string.type_upgrade_begin);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.UPGRADING == status2) {
			status = Util.getString(R.string.type_upgrade_going);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS == status2) {
			status = Util.getString(R.string.type_upgrade_success);
			if (timer != null) {
	    		timer.cancel();
	    		timer = null;
	    	}
	    	canBack = true;
	    	backImg.setVisibility(View.VISIBLE);
		} else if (RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_FAIL == status2) {
			status = Util.getString(R.string.type_upgrade_fail);
			showFailDialog();
			canBack = true;
			backImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds and shows the failure dialog only once; while failDialog is set, further calls from
	 * the watchdog or from UPGRADE_FAIL do nothing, so two dialogs never stack. The negative
	 * button is hidden, so the positive button is the only way out, and it closes the activity.
	 */
	private void showFailDialog() {
		if (failDialog == null) {
        	failDialog = DialogUtil.createDialog(ModuleUpdateActivity.this , DialogUtil.NORMAL_DIALOG);
        	failDialog.setTitle(getResources().getString(R.string.module_upgrade_fail));
        	((CloudDialog.NormalDialog) failDialog).hideNegativeButton();
        	failDialog.setContent(getString(R.string.module_upgrade_fail));
        	failDialog.show();
        	failDialog.setPositiveButton("", new CloudDialog.DialogCallback() {
    			@Override
    			public void perform() {
    				ModuleUpdateActivity.this.finish();
    			}
    		});
        }
	}

	// Counts down every second; the counter is reset whenever progress arrives
	private void timeDown() {
	    timer = new Timer();
	    // The first run is one second after scheduling, then one run every second, on the timer's
	    // own thread.
	    timer.schedule(new TimerTask()  {
	        @Override
	        public void run() {
		        synchronized (ModuleUpdateActivity.this) {
		        	seconds--;
		        }
		        // With seconds starting at 10 and no events, the tenth tick brings it to 0 and
		        // triggers the failure path.
		        if (seconds <= 0) {
		        	// Dialog work must run on the UI thread; the timer is also cleared there so
		        	// onDestroy and getStatus see it as gone.
		        	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFailDialog();
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					});
		        }
	        }
	    }
	    , 1 * 1000, 1 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before the activity is torn down, so no later tick can post a dialog to a
		// finished activity.
		if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
		super.onDestroy();
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, even when canBack is false and nothing happens.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (canBack) finish();
			return true;
		}
		return super.onKeyDown(keyCode , event);
	}
}

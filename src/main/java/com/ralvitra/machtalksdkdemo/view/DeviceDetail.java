/*
 * Shows one device's attributes as a list and lets the user change them through the Ralvitra SDK.
 * processLogic picks the device by the index passed in the intent, installs a listener and asks
 * for the attribute definitions of the device's model. When those arrive, the listener rebuilds
 * attrList and queries the device status; status replies and pushed device messages then fill in
 * each entry's current value. AttributeAdapter renders attrList, which it shares with the
 * activity, and opens number, edit or wheel dialogs whose confirm buttons send the new value. For
 * 16A-socket devices, values go through operateIRDevice together with irDeviceStatus, a JSON
 * object kept current by the same callbacks.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.CloudDialog.DialogCallback;
import com.ralvitra.machtalksdkdemo.util.CloudDialog.EnumListDialog;
import com.ralvitra.machtalksdkdemo.util.CloudDialog.NormalDialog;
import com.ralvitra.machtalksdkdemo.util.CloudDialog.NumberDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DeviceManager;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.machtalksdkdemo.widget.WheelView;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AidStatus;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceAid;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetail extends BaseActivity implements View.OnClickListener{

	private final static String TAG = DeviceDetail.class.getSimpleName();
	/**
	 * One list object for the whole activity: the adapter holds this same reference, so clearing
	 * and refilling it in onGetDeviceAttribute is enough before notifyDataSetChanged.
	 */
	private List<DeviceAidDisplay> attrList = new ArrayList<>();

	private View backImg, settingImg;
	private TextView deviceName;
	private ListView listView;
	private CloudDialog dialog;
	private RalvitraSDKListener mSdkListener;
	private AttributeAdapter adapter;

	private Device device;
    /**
     * Latest aid status list from onQueryDeviceStatus; null until a successful reply, and read by
     * the settings button to pick the aid "254" value.
     */
    private List<AidStatus> aidList;
	/**
	 * Display size in pixels, used to size the bottom dialogs to full width and 3/7 of the height,
	 * e.g. 1920 px tall gives 1920*3/7 = 822 px.
	 */
	private int screenWidth, screenHeight;
    private boolean isIRDevice = false;
    /**
     * Accumulates the mode, temperature, self-id and third-id aid values from status replies and
     * messages, and is passed with every operateIRDevice call.
     */
    private JSONObject irDeviceStatus = new JSONObject();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.device_detail);
	}

	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		settingImg = findViewById(R.id.setting_img);
		deviceName = (TextView)findViewById(R.id.device_detail_name);
		listView = (ListView) findViewById(R.id.device_detail_list);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() throws Exception {
		Intent it = getIntent();
		List<Device> deviceList = DeviceManager.instance().getDeviceList();
		if (deviceList == null) {
			finish();
			return;
		}
		// The intent carries an index into DeviceManager's list, not a device id; index 0 is used
		// when the extra is absent.
		device = deviceList.get(it.getIntExtra(Main.DEVICE_FLAG, 0));
		if (device == null) {
			finish();
			return;
		}
		deviceName.setText(device.getName());
		adapter = new AttributeAdapter(attrList);
		listView.setAdapter(adapter);
		mSdkListener = new MyRalvitraSDKListener();
		RalvitraSDK.getInstance().setContext(this);
		RalvitraSDK.getInstance().setSdkListener(mSdkListener);
		RalvitraSDK.getInstance().getDeviceAttribute(device.getType());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
        // Decides, for every later send, whether operateIRDevice with irDeviceStatus or plain
        // operateDevice is used.
        isIRDevice = Util.is16ASocketType(device);
	}

	/**
	 * Builds one row per DeviceAidDisplay, with a different layout and interaction per aid type.
	 * It reads attrList on every call, so rows always reflect the latest current values.
	 */
	class AttributeAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private DeviceAidDisplay aid;
		private List<DeviceAidDisplay> attrList;
		
		public AttributeAdapter(List<DeviceAidDisplay> attrList){
			this.attrList = attrList;
			inflater = LayoutInflater.from(DeviceDetail.this);
		}

		@Override
		public int getCount() {
			return attrList.size();
		}
		
		@Override
        public int getItemViewType(int position) {
			// A null entry maps to view type 0. Android requires every returned type to be below
			// getViewTypeCount, so aid types must fall in 0 to 7.
			aid = attrList.get(position);
            return aid != null ? aid.getAidInfo().getAidType() : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

		@Override
		public Object getItem(int position) {
			return attrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Swaps the backing list and redraws; the message callback passes the same shared list, so
		 * this only forces a redraw there.
		 */
		public void refresh(List<DeviceAidDisplay> attrList) {
			this.attrList = attrList;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder4 holder4 = null;
			ViewHolder5 holder5 = null;
			// When no recycled view exists, the row is inflated per type. Any type without its own
			// layout (0, 6, 7, GPS) falls to the default text layout with a ViewHolder4.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case DeviceAid.TYPE_INT:
					convertView = inflater.inflate(R.layout.device_item_1, parent, false);
					holder1 = new ViewHolder1();
					holder1.itemLayout = convertView.findViewById(R.id.item_layout);
					holder1.name = (TextView) convertView.findViewById(R.id.name_txt);
					holder1.content = (TextView) convertView.findViewById(R.id.content_txt);
					convertView.setTag(holder1);
					break;

				case DeviceAid.TYPE_BOOLEAN:
					convertView = inflater.inflate(R.layout.device_item_2, parent, false);
					holder2 = new ViewHolder2();
					holder2.name = (TextView) convertView.findViewById(R.id.device_item2_name);
					holder2.sendBtn = (Button) convertView.findViewById(R.id.device_item2_send_btn);
					convertView.setTag(holder2);
					break;

				case DeviceAid.TYPE_TEXT:
					convertView = inflater.inflate(R.layout.device_item_4, parent, false);
					holder4 = new ViewHolder4();
					holder4.name = (TextView) convertView.findViewById(R.id.name_txt);
					holder4.content = (TextView) convertView.findViewById(R.id.content_txt);
					convertView.setTag(holder4);
					break;

				case DeviceAid.TYPE_ENUM:
					convertView = inflater.inflate(R.layout.device_item_5, parent, false);
					holder5 = new ViewHolder5();
					holder5.itemLayout = convertView.findViewById(R.id.item_layout);
					holder5.name = (TextView) convertView.findViewById(R.id.name_txt);
					holder5.content = (TextView) convertView.findViewById(R.id.content_txt);
					convertView.setTag(holder5);
					break;

				default:
					convertView = inflater.inflate(R.layout.device_item_4, parent, false);
					holder4 = new ViewHolder4();
					holder4.name = (TextView) convertView.findViewById(R.id.name_txt);
					holder4.content = (TextView) convertView.findViewById(R.id.content_txt);
					convertView.setTag(holder4);
					break;
				}
			} else {
				// A recycled view only reaches this branch for the same view type, so the tag can
				// be cast to that type's holder. The types left empty here bind nothing below.
				switch (type) {
				case 0:
				case 7:
					break;

				case DeviceAid.TYPE_INT:
					holder1 = (ViewHolder1) convertView.getTag();
					break;

				case DeviceAid.TYPE_BOOLEAN:
					holder2 = (ViewHolder2) convertView.getTag();
					break;

				case DeviceAid.TYPE_GPS:
					break;

				case DeviceAid.TYPE_TEXT:
					holder4 = (ViewHolder4) convertView.getTag();
					break;

				case DeviceAid.TYPE_ENUM:
					holder5 = (ViewHolder5) convertView.getTag();
					break;

				case 6:
					break;
				}
			}
			switch (type) {
			case 0:
			case 7:
				break;

			case DeviceAid.TYPE_INT:{
				// The shown text is blanked when the value does not parse as a long. That parse
				// check only runs when the aid type is exactly 1 and the value is non-null.
				String contentStr = attrList.get(position).getCurrentValue();
				boolean isIntType = true;
				try {                
					if(attrList.get(position).getAidInfo().getAidType() == 1 && contentStr != null){  
					   Long.parseLong(contentStr);
					}          
				} catch (Exception e) {
					isIntType = false;
					contentStr = "";
					Log.i(TAG, "aid "+ (position+1) +"不是数值型");
				}
				// Captured for the click listener so the picker is only preset from a value that
				// passed the parse check above.
				final boolean finalIsIntType = isIntType;

				holder1.name.setText(attrList.get(position).getAidInfo().getAidName());
				holder1.content.setText(contentStr); 
				// 取值范围在 int 内的参数使用数字选择控件进行操作，其它采用普通对话框进行设置
				holder1.itemLayout.setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
						// Taps do nothing until a current value has arrived from a status reply or
						// message.
						if (attrList.get(position).getCurrentValue() != null) {
							if (attrList.get(position).getAidInfo().isReadOnly()){
                                Util.showToast(context, R.string.read_only);
                            } else {						
                                final long maxValue = attrList.get(position).getAidInfo().getAidValueMax();
                                final long minValue = attrList.get(position).getAidInfo().getAidValueMin();
                                // The bounds are strict, so a range touching Integer.MIN_VALUE or
                                // Integer.MAX_VALUE uses the text dialog. For example, min 0 and
                                // max 100 give a number picker from 0 to 100, while max 4294967295
                                // gives the edit dialog with a range hint.
                                if (maxValue > Integer.MIN_VALUE && maxValue < Integer.MAX_VALUE 
                                        && minValue > Integer.MIN_VALUE && minValue < Integer.MAX_VALUE) {
                                    dialog = DialogUtil.createDialog(DeviceDetail.this, DialogUtil.NUMBER_DIALOG);
                                    dialog.setLocationDialog(Gravity.BOTTOM | Gravity.LEFT, 0, 0, screenWidth, screenHeight * 3 / 7, 1f);
                                    dialog.setDialogAnim(R.style.dialogWindowAnim);
                                    ((NumberDialog)dialog).getNumberPicker().setMaxValue(((int)maxValue));
                                    ((NumberDialog)dialog).getNumberPicker().setMinValue(((int)minValue));
                                    // An empty current value presets the picker to 0; a
                                    // non-numeric one leaves the picker's default selection.
                                    if(TextUtils.isEmpty(attrList.get(position).getCurrentValue())) {
                                        ((NumberDialog)dialog).getNumberPicker().setValue(0);
                                    } else {
                                        if (finalIsIntType) {
                                            ((NumberDialog)dialog).getNumberPicker().setValue(Integer.parseInt(attrList.get(position).getCurrentValue()));
                                        }
                                    }
                                    dialog.show();

                                    // The callback reads the activity field dialog when it fires,
                                    // so it takes the picker value of the most recently created
                                    // dialog.
                                    dialog.setPositiveButton("", new DialogCallback() {
                                        
                                        @Override
                                        public void perform() {
                                            if (isIRDevice) {
                                                RalvitraSDK.getInstance().operateIRDevice(device.getId(), String.valueOf(attrList.get(position).getAidInfo().getAid()),
                                                        "" + ((NumberDialog)dialog).getNumberPicker().getValue(), irDeviceStatus);
                                            } else {
                                                RalvitraSDK.getInstance().operateDevice(device.getId(), 
                                                        new String[] { String.valueOf(attrList.get(position).getAidInfo().getAid()) }, 
                                                        new String[] { "" + ((NumberDialog)dialog).getNumberPicker().getValue() });
                                            }
                                        }
                                    });
                                } else {
                                // This local NormalDialog shadows the activity's dialog field, so
                                // the confirm callback below reads this dialog's own edit box.
                                final NormalDialog dialog = (NormalDialog) DialogUtil.createDialog(DeviceDetail.this, DialogUtil.NORMAL_EDIT);
                                dialog.setTitle(getString(R.string.modify_attribute_value));
        						dialog.setEditMaxLength(40);
        						dialog.getEdit().setSingleLine(true);
        						String format = getString(R.string.value_range);
                                // The hint shows the allowed range with the long min and max,
                                // since the typed text is sent unchecked.
                                dialog.getEdit().setHint(String.format(format, minValue, maxValue));
                                dialog.getEdit().setHintTextColor(getResources().getColor(R.color.edit_hint));
        						dialog.show();
        						dialog.setPositiveButton(null, new DialogCallback() {
        								
        							@Override
        							public void perform() {
                                        if (isIRDevice) {
                                            RalvitraSDK.getInstance().operateIRDevice(device.getId(), String.valueOf(attrList.get(position).getAidInfo().getAid()),
                                                    dialog.getEdit().getText().toString(), irDeviceStatus);
                                        } else {
                                            RalvitraSDK.getInstance().operateDevice(device.getId(), 
                                                    new String[] { String.valueOf(attrList.get(position).getAidInfo().getAid()) }, 
                                                    new String[] { dialog.getEdit().getText().toString() });
                                        }
        							}
        						});
                                }
                            }
                        }
                    }
				});
				break;
			}
			case DeviceAid.TYPE_BOOLEAN:{
				holder2.name.setText(attrList.get(position).getAidInfo().getAidName());
				// An empty value or "0" shows the off image and "1" shows on. Any other value
				// leaves the background as it was, which on a recycled row may be another row's
				// state.
				if (TextUtils.isEmpty(attrList.get(position).getCurrentValue()) || "0".equals(attrList.get(position).getCurrentValue())) {
					holder2.sendBtn.setBackgroundResource(R.drawable.btn_off);
				} else if ("1".equals(attrList.get(position).getCurrentValue())) {
					holder2.sendBtn.setBackgroundResource(R.drawable.btn_on);
				}
				holder2.sendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles on the stored value: only "0" sends "1". Anything else,
						// including null or "1", sends "0". The displayed state changes only when
						// the device reports the new value back.
						if ("0".equals(attrList.get(position).getCurrentValue())){
                            if (isIRDevice) {
                                RalvitraSDK.getInstance().operateIRDevice(device.getId(),
                                        String.valueOf(attrList.get(position).getAidInfo().getAid()), "1", irDeviceStatus);
                            } else {
                                RalvitraSDK.getInstance().operateDevice(device.getId(), new String[] {
                                        String.valueOf(attrList.get(position).getAidInfo()
                                                .getAid()) }, new String[] { "1" });
                                }
                        } else {
                            if (isIRDevice) {
                                RalvitraSDK.getInstance().operateIRDevice(device.getId(),
                                        String.valueOf(attrList.get(position).getAidInfo().getAid()), "0", irDeviceStatus);
                            } else {
                            RalvitraSDK.getInstance().operateDevice(device.getId(), new String[] {
                                    String.valueOf(attrList.get(position).getAidInfo()
                                            .getAid()) }, new String[] { "0" });
                            }
                        }
					}
				});
				break;
			}	
			case DeviceAid.TYPE_GPS:
				break;

			case DeviceAid.TYPE_TEXT:{
				holder4.name.setText(attrList.get(position).getAidInfo().getAidName());
				// Text rows are display-only and get no click listener.
				holder4.content.setText(attrList.get(position).getCurrentValue());
				break;
			}			
			case DeviceAid.TYPE_ENUM:{
				holder5.name.setText(attrList.get(position).getAidInfo().getAidName());
				// For type 5 aids the stored current value is already the display text from the
				// value map, not the raw device value.
				holder5.content.setText(attrList.get(position).getCurrentValue());
				holder5.itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (attrList.get(position).getAidInfo().isReadOnly()){
                            Util.showToast(context, R.string.read_only);
                        } else {
                        dialog = DialogUtil.createDialog(DeviceDetail.this, DialogUtil.ENUM_LIST_DIALOG);
						dialog.setLocationDialog(Gravity.BOTTOM | Gravity.LEFT, 0, 0, screenWidth, screenHeight*3/7, 1f);
						dialog.setDialogAnim(R.style.dialogWindowAnim);
						// Wheel items are the value map's display texts in the map's iteration
						// order; a null map leaves the wheel empty.
						List<String> list = new ArrayList<>();
						if(attrList.get(position).getAidInfo().getAidValueMap() != null) {
							for (Map.Entry<String, String> entry : attrList.get(position).getAidInfo().getAidValueMap().entrySet()) {
								list.add(entry.getValue());
							}
						}						
						final WheelView wheelView = ((EnumListDialog)dialog).getWheelView();
						wheelView.setItems(list);
						// Preselects the first item whose text equals the current value; if none
						// matches, the wheel keeps its default selection.
						if (attrList.get(position).getCurrentValue() != null) {
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).equals(attrList.get(position).getCurrentValue())) {
									wheelView.setSeletion(i);
									break;
								}
							}
						}										

						dialog.setPositiveButton("", new DialogCallback() {									
							@Override
							public void perform() {
								String value = wheelView.getSeletedItem();
								// Reverse lookup from display text to raw key; when several keys
								// share a text, the first in iteration order is sent, and only one
								// command is sent.
								for (Map.Entry<String, String> entry : attrList.get(position).getAidInfo().getAidValueMap().entrySet()) {
									if (value != null && value.equals(entry.getValue())) {
                                        if (isIRDevice) {
                                            RalvitraSDK.getInstance().operateIRDevice(device.getId(),
                                                    String.valueOf(attrList.get(position).getAidInfo().getAid()), entry.getKey(), irDeviceStatus);
                                        } else {
                                            RalvitraSDK.getInstance().operateDevice(device.getId(), new String[] {
                                                    String.valueOf(attrList.get(position).getAidInfo()
                                                            .getAid()) }, new String[] { entry.getKey() });
                                        }
                                        break;
                                    }
								}								
							}
						});
						dialog.show();
                        }
					}
				});
				break;
			}
			case 6:
				break;
			}

			return convertView;
		}
	}
	
	/**
	 * Caches the views of an int-type row so that a recycled row skips findViewById.
	 */
	class ViewHolder1{
		View itemLayout;
		TextView name, content;
	}
	
	class ViewHolder2{
		TextView name;
		Button sendBtn;
	}
	
	/**
	 * Used both for text rows and for every type without its own layout.
	 */
	class ViewHolder4{
		TextView name, content;
	}
	
	class ViewHolder5{
		View itemLayout;
		TextView name, content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.setting_img: {
            // The settings screen gets the device id and type plus the value of aid "254" from the
            // last status list, or an empty string if no status has arrived or that aid is absent.
            Intent settingIntent = new Intent(this, DeviceSetting.class);
            settingIntent.putExtra(Constant.INTENT_DEVICE_ID, device.getId());
            settingIntent.putExtra(Constant.INTENT_DEVICE_TYPE, device.getType());
            String deviceWifi = "";
            if (aidList != null) {
                for (AidStatus aidStatus : aidList) {
                    if ("254".equals(aidStatus.getAid())) {
                        deviceWifi = aidStatus.getValue();
                        break;
                    }
                }
            }
            settingIntent.putExtra(Constant.INTENT_DEVICE_WIFI, deviceWifi);
            startActivity(settingIntent);
            break;
        }
		default:
			break;
		}
	}

	/**
	 * Receives the three SDK replies used here: attribute definitions, a status query, and pushed
	 * device messages. A null Result is treated as failure in each.
	 */
	class MyRalvitraSDKListener extends RalvitraSDKListener {

		@Override
		public void onGetDeviceAttribute(Result result, DeviceAttributeInfo info) {		
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			// Replies for another model are dropped without a toast, so a late reply for a
			// different device cannot replace this list.
			if (success == Result.SUCCESS && info != null && device.getType().equals(info.getDeviceModel())) {
				// Clears the list in place rather than replacing it, keeping the adapter's
				// reference valid. Every new entry starts with a null current value until the
				// status query below answers.
				attrList.removeAll(attrList);
                List<DeviceAid> list = info.getAidList();
                if (list != null) {
                    for (DeviceAid deviceAid : list) {
                        DeviceAidDisplay deviceAidDisplay = new DeviceAidDisplay();
                        deviceAidDisplay.setAidInfo(deviceAid);
                        attrList.add(deviceAidDisplay);
                    }
                }
				adapter.notifyDataSetChanged();
				RalvitraSDK.getInstance().queryDeviceStatus(device.getId());
			} else {
				if (errmesg == null) {
					errmesg = getString(R.string.tip_get_device_desc_fail);
				}
				Util.showToast(DeviceDetail.this, errmesg);
			}
		}

		@Override
		public void onQueryDeviceStatus(Result result, DeviceStatus status) {
			int success = Result.FAILED;
			String errmesg = null;
			if (result != null) {
				success = result.getSuccess();
				errmesg = result.getErrorMessage();
			}
			// Only a successful reply for this device's id updates values. Any other reply shows
			// the SDK error or the offline message, and the list is redrawn either way.
			if (success == Result.SUCCESS && status != null && device.getId().equals(status.getDeviceId())) {
				aidList = status.getDeviceAidStatuslist();
				if (aidList != null) {
                    for (AidStatus aidStatus : aidList) {
                        if (isIRDevice) {
                            try {
                                // For 16A-socket devices the four IR-related aids are copied into
                                // irDeviceStatus, overwriting earlier values for the same key.
                                if (Constant.AID_MODE.equals(aidStatus.getAid())) {
                                    irDeviceStatus.put(Constant.AID_MODE, aidStatus.getValue());
                                } else if (Constant.AID_TEMP.equals(aidStatus.getAid())) {
                                    irDeviceStatus.put(Constant.AID_TEMP, aidStatus.getValue());
                                } else if (Constant.AID_SELF_ID.equals(aidStatus.getAid())) {
                                    irDeviceStatus.put(Constant.AID_SELF_ID, aidStatus.getValue());
                                } else if (Constant.AID_THIRD_ID.equals(aidStatus.getAid())) {
                                    irDeviceStatus.put(Constant.AID_THIRD_ID, aidStatus.getValue());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        for (DeviceAidDisplay deviceattr : attrList) {
                            // Status aids are strings and are parsed as integers to match the
                            // numeric aid of each definition. Every definition with that aid is
                            // updated.
                            if (deviceattr.getAidInfo().getAid() == Integer.parseInt(aidStatus.getAid())) {
                                if (deviceattr.getAidInfo().getAidType() == 5) {
                                    if (deviceattr.getAidInfo().getAidValueMap() != null) {
                                        // For type 5 the raw value is a key into the value map,
                                        // and the stored value is its display text. A raw value
                                        // missing from the map stores null, which shows an empty
                                        // row.
                                        deviceattr.setCurrentValue(deviceattr.getAidInfo().getAidValueMap().get(aidStatus.getValue()));
                                    }
                                } else {
                                    deviceattr.setCurrentValue(aidStatus.getValue());
                                }
                            }
                        }

                    }
				}
			} else {
				if(errmesg == null) {
					errmesg = getString(R.string.device_not_online);
				}
				Util.showToast(DeviceDetail.this, errmesg);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage msg) {
			int success = Result.FAILED;
			if (result != null) {
				success = result.getSuccess();
			}
			// Messages for other devices are ignored. A failed message only shows a toast when it
			// is a response to a command; other failed messages are dropped silently.
			if (msg != null && device.getId().equals(msg.getDeviceId())) {
				if (success == Result.SUCCESS) {
					List<AidStatus> infoList = msg.getAidStatusList();
					if(infoList != null) {
					for (AidStatus info : infoList) {
                            if (isIRDevice) {
                                try {
                                    if (info.getAid().equals(Constant.AID_MODE)) {
                                        irDeviceStatus.put(Constant.AID_MODE, info.getValue());
                                    } else if (info.getAid().equals(Constant.AID_TEMP)) {
					                    irDeviceStatus.put(Constant.AID_TEMP, info.getValue());
                                    } else if (info.getAid().equals(Constant.AID_SELF_ID)) {
					                    irDeviceStatus.put(Constant.AID_SELF_ID, info.getValue());
                                    } else if (info.getAid().equals(Constant.AID_THIRD_ID)) {
					                    irDeviceStatus.put(Constant.AID_THIRD_ID, info.getValue());
                                }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
						for (int i = 0; i < attrList.size(); i++) {
								// Same matching and type 5 mapping as in onQueryDeviceStatus, so
								// pushed values and queried values display identically.
								if (Integer.parseInt(info.getAid()) == attrList.get(i).getAidInfo().getAid()) {
									if (attrList.get(i).getAidInfo().getAidType() == 5) {
										if (attrList.get(i).getAidInfo().getAidValueMap() != null) {
											attrList.get(i).setCurrentValue(attrList.get(i).getAidInfo().getAidValueMap().get(info.getValue()));
										}
									}else{
										attrList.get(i).setCurrentValue(info.getValue());
									}
								}
						}
					}
					// Redraws once after all aids in the message are applied, not once per aid.
					adapter.refresh(attrList);
					}
				} else if (msg.isRespMsg()) {
					Util.showToast(DeviceDetail.this, getString(R.string.operate_fail));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity's listener from the shared SDK instance so later replies are not
		// delivered to a destroyed screen.
		RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  {  
		// The hardware back key finishes with the same slide animation as the on-screen back
		// button; other keys keep default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}		
	}

	/**
	 * Pairs an attribute definition with its latest value as a display string. The value is null
	 * until a status reply or message supplies it, and for type 5 aids it holds the mapped display
	 * text.
	 */
	class DeviceAidDisplay{
		DeviceAid aidInfo;
		String currentValue;
		public DeviceAid getAidInfo() {
			return aidInfo;
		}
		public void setAidInfo(DeviceAid aidInfo) {
			this.aidInfo = aidInfo;
		}
		public String getCurrentValue() {
			return currentValue;
		}
		public void setCurrentValue(String value) {
			this.currentValue = value;
		}
	}

}

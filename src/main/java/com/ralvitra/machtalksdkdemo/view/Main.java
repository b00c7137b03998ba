/*
 * Main screen after login: it lists the user's devices and keeps that list in step with callbacks
 * from the Ralvitra SDK. On a fresh start, processLogic registers an SDK listener, starts a LAN
 * device search and asks for the device list and the latest app version. The answers arrive in
 * MyRalvitraSDKListener, which fills the one mDeviceList instance that both DeviceAdapter and
 * DeviceManager hold, then redraws the list. Connection and network status callbacks switch the
 * title, the error banner and the pull-to-refresh control. Clicks and long presses open other
 * screens or menus that rename or unbind a device, and each success starts a fresh list query.
 */
package com.ralvitra.machtalksdkdemo.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.CloudDialog;
import com.ralvitra.machtalksdkdemo.util.Constant;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.util.DeviceManager;
import com.ralvitra.machtalksdkdemo.util.DialogUtil;
import com.ralvitra.machtalksdkdemo.util.NetworkUtil;
import com.ralvitra.machtalksdkdemo.util.Util;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;

import java.util.ArrayList;
import java.util.List;

public class Main extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = Main.class.getSimpleName();

    private ListView deviceList;

    private DeviceAdapter adapter;

    private View accountImg;

    private View addImg;

    private TextView titleNameTxt;

    /**
     * The one list instance handed to the adapter and to DeviceManager; callbacks change its
     * contents in place, and never replace the reference, so both holders see the same devices.
     */
    private List<Device> mDeviceList;

    /**
     * True between NETWORK_UNAVAILABLE and NETWORK_RECOVERY; while set, server-failure handlers
     * leave the network-unavailable text in the banner.
     */
    private boolean noNetwork;

    private TextView netErrorTxt;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Intent extra key under which the tapped row position is passed to DeviceDetail.
     */
    public final static String DEVICE_FLAG = "device_flag";

    /**
     * True when the activity is rebuilt from saved state; processLogic then skips SDK start-up and
     * onCreate sends the user back to login.
     */
    private boolean isReCreate = false;

    /**
     * SDK回调接口
     */
    private RalvitraSDKListener mSdkListener;

    @Override
    protected void loadViewLayout() {
        Log.i(TAG, "====Main loadViewLayout====");
        setContentView(R.layout.main);
    }

    @Override
    protected void findViewById() {
        accountImg = findViewById(R.id.account_img);
        addImg = findViewById(R.id.add_img);
        deviceList = (ListView) findViewById(R.id.device_list);
        netErrorTxt = (TextView) findViewById(R.id.net_error_txt);

        titleNameTxt = (TextView) findViewById(R.id.tv_title_name);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    }

    @Override
    protected void setListener() {
        accountImg.setOnClickListener(this);
        addImg.setOnClickListener(this);
        deviceList.setOnItemClickListener(this);
        deviceList.setOnItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(R.color.refresh_icon, R.color.refresh_icon, R.color.refresh_icon,
                R.color.refresh_icon);
    }

    @Override
    protected void processLogic() throws Exception {
        // The list starts empty, so the adapter shows no rows until the first onQueryDeviceList
        // fills it.
        mDeviceList = new ArrayList<Device>();
        adapter = new DeviceAdapter(mDeviceList);
        deviceList.setAdapter(adapter);

        // The listener is created even on a rebuilt instance, so onDestroy always has a non-null
        // listener to remove.
        mSdkListener = new MyRalvitraSDKListener();
        if (!isReCreate) {
            // The loading dialog stays up until onQueryDeviceList calls closeDialog.
            showDialog(this.getResources().getString(R.string.loading_device_list));
            // Context and listener are set before any request, so that the replies from the calls
            // below reach MyRalvitraSDKListener.
            RalvitraSDK.getInstance().setContext(this);
            RalvitraSDK.getInstance().setSdkListener(mSdkListener);
            //支持局域网扫描设备
            RalvitraSDK.getInstance().startSearchLanDevices(10 * 1000, true);
            RalvitraSDK.getInstance().queryDeviceList();
            RalvitraSDK.getInstance().getAppLatestVersionInfo("10");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set before any base-class setup;
        // processLogic reads it.
        isReCreate = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        // A restored instance has no SDK session of its own here, so it hands over to UserLogin
        // with the relogin flag and closes itself.
        if (isReCreate) {
            Intent it = new Intent(this, UserLogin.class);
            it.putExtra(Constant.EXTRA_KEY_OPER_TYPE, Constant.INTENT_RELOGIN);
            startActivity(it);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_img:
                // 跳转到主账户界面
                Intent it = new Intent(this, UserSetting.class);
                startActivity(it);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.add_img:
                // 跳转到添加设备类型选择界面
                Intent addIntent = new Intent(this, AddDeviceStyle.class);
                startActivity(addIntent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到设备详情界面
        Intent it = new Intent(this, DeviceDetail.class);
        // Only the row position is sent, not the Device itself, so it stays valid only while the
        // list keeps the order it had at the tap.
        it.putExtra(DEVICE_FLAG, position);
        startActivity(it);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press opens a menu titled with the device name; entry 0 renames and entry 1
        // unbinds, in the order of the device_menu array.
        final CloudDialog listDialog = DialogUtil.createDialog(this, DialogUtil.LISTVIEWDIALOG);
        final Device device = mDeviceList.get(position);
        listDialog.setTitle(device.getName());
        listDialog.setListviewAdapter(getResources().getStringArray(R.array.device_menu));
        listDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.dismiss();
                switch (position) {
                    case 0:
                        final CloudDialog.NormalDialog normalDialog = (CloudDialog.NormalDialog) DialogUtil
                                .createDialog(Main.this, DialogUtil.NORMAL_EDIT);
                        normalDialog.setTitle(getString(R.string.menu_edit));
                        normalDialog.setContent(device.getName());
                        // Caps the new name at 40 characters; the typed text goes to
                        // modifyDeviceName as is, and the reply comes back in onModifyDeviceName.
                        normalDialog.setEditMaxLength(40);
                        normalDialog.getEdit().setSingleLine(true);
                        normalDialog.show();
                        normalDialog.setPositiveButton(null, new CloudDialog.DialogCallback() {

                            @Override
                            public void perform() {
                                RalvitraSDK.getInstance().modifyDeviceName(device.getId(),
                                        normalDialog.getEdit().getText().toString());
                            }

                        });
                        break;
                    case 1:
                        final CloudDialog.NormalDialog dialog = (CloudDialog.NormalDialog) DialogUtil
                                .createDialog(Main.this, DialogUtil.NORMAL_DIALOG);
                        dialog.setTitle(device.getName());
                        dialog.setContent(getString(R.string.device_delete));
                        dialog.setPositiveButton("", new CloudDialog.DialogCallback() {
                            @Override
                            public void perform() {
                                // Unbinding needs a network; without one only a toast is shown.
                                // Either way the confirm dialog closes, and the result arrives in
                                // onUnbindDevice.
                                if (NetworkUtil.isNetworkConnected(Main.this)) {
                                    RalvitraSDK.getInstance().unbindDevice(device.getId(), RalvitraSDKConstant.UnbindType.UNBIND, null);
                                } else {
                                    Toast.makeText(Main.this, Main.this.getResources().getString(R.string.network_unavailable),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
        listDialog.show();
        // Returning true consumes the long press, so onItemClick does not also open the detail
        // screen.
        return true;
    }

    /**
     * 
     * 设备适配器
     * 
     *
     */
    class DeviceAdapter extends BaseAdapter {

        private List<Device> list;

        public DeviceAdapter(List<Device> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs once
            // per inflated row and not on every scroll.
            if (convertView == null) {
                // 缓存中没有数据
                view = View.inflate(Main.this, R.layout.device_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_name);
                holder.tagName = (TextView) view.findViewById(R.id.item_tag);
                holder.id = (TextView) view.findViewById(R.id.item_id);
                holder.deviceImg = (ImageView) view.findViewById(R.id.item_img);
                view.setTag(holder);// 将Holder存储到convertView中
            } else {
                // 缓存中有数据
                holder = (ViewHolder) view.getTag();

            }
            holder.name.setText(list.get(position).getName());
            holder.id.setText(list.get(position).getId());

            // A device counts as offline only when both its WAN and its LAN flag are false; for
            // example WAN offline while LAN online still shows online.
            if ((!list.get(position).isOnline()) && (!list.get(position).isLanOnline())) {
                holder.tagName.setText(getResources().getString(R.string.offline));
            } else {
                holder.tagName.setText(getResources().getString(R.string.online));
            }
            // Every row gets the same image, whatever the device.
            Drawable d = getResources().getDrawable(R.drawable.splash_logo);
            holder.deviceImg.setImageDrawable(d);
            return view;
        }

    }

    /**
     * 
     * 视图类
     * 
     *
     */
    class ViewHolder {
        TextView name;
        TextView id;
        TextView tagName;
        ImageView deviceImg;
    }

    /**
     * 
     * SDK回调函数
     *
     */
    class MyRalvitraSDKListener extends RalvitraSDKListener {

        @Override
        public void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
            // The swipe spinner stops first, so it ends on failure as well as on success.
            refreshLayout.setRefreshing(false);
            
            // A null result is treated as a failure with no server message, which leads to the
            // generic load-failed toast.
            int success = Result.FAILED;
            String errmesg = null;
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            closeDialog();
            if (deviceListInfo != null && success == Result.SUCCESS) {
                // Emptying and refilling the same list keeps the reference that the adapter and
                // DeviceManager hold; on failure the old contents stay and are still handed on
                // below.
                mDeviceList.removeAll(mDeviceList);
                mDeviceList.addAll(deviceListInfo.getDeviceList());
            } else {
                if (errmesg == null) {
                    errmesg = getResources().getString(R.string.load_device_list_fail);
                }
                Util.showToast(context, errmesg);
            }
            DeviceManager.instance().setDeviceList(mDeviceList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUnbindDevice(Result result, UnbindDeviceResult unbindResult) {
            int success = Result.FAILED; // 0:成功 1:失败
            String errmesg = null;
            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }

            closeDialog();
            if (success == Result.SUCCESS) {
                // 取消绑定设备成功
                RalvitraSDK.getInstance().queryDeviceList();

            } else {
                // 取消绑定设备失败
                if (errmesg == null) {
                    errmesg = getResources().getString(R.string.operate_fail);
                }
                Util.showToast(Main.this, errmesg);
            }

        }

        @Override
        public void onAddDevice(Result result, String deviceId) {
            int success = Result.FAILED;
            if (result != null) {
                success = result.getSuccess();
            }
            // Success after an add or a bind only starts a list refresh; failures here are
            // ignored, with no toast.
            if (success == Result.SUCCESS) {
                // 添加设备成功
                RalvitraSDK.getInstance().queryDeviceList();
            }
        }

        @Override
        public void onBindDevice(Result result, String deviceId) {
            int success = Result.FAILED;
            if (result != null) {
                success = result.getSuccess();
            }
            if (success == Result.SUCCESS) {
                // 绑定设备成功
                RalvitraSDK.getInstance().queryDeviceList();
            }
        }

        @Override
        public void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onlineOffline) {
            // LAN and WAN presence are tracked as separate flags; only the first device whose id
            // matches is changed, and the list is redrawn only when one matches.
            if (mDeviceList != null && deviceId != null) {
                for (Device device : mDeviceList) {
                    if (device.getId().equals(deviceId)) {
                        Log.d(TAG, "onDeviceOnOffline:" + onlineOffline + "," + deviceId);
                        if (onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE) {
                            device.setLanOnline(true);
                        } else if (onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE) {
                            device.setOnline(true);
                        } else if (onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_OFFLINE) {
                            device.setLanOnline(false);
                        } else if (onlineOffline == RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_OFFLINE) {
                            device.setOnline(false);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void onUserLogin(Result result, String user) {
            // Any login reply, success or failure, restores the normal title set during
            // RECONNECTING.
            titleNameTxt.setText(R.string.main_name);

            int success = Result.FAILED;

            if (result != null) {
                success = result.getSuccess();
            }

            if (success == Result.SUCCESS) {
                netErrorTxt.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);

                RalvitraSDK.getInstance().queryDeviceList();

            } else {
                // 当用户无网络的时候, 此处不应该报服务器没有连接
                if (!noNetwork) {
                    netErrorTxt.setText(R.string.server_unconnect);
                    refreshLayout.setEnabled(false);
                    refreshLayout.setRefreshing(false);

                    netErrorTxt.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus serverConnStatus) {
            // The base listener runs first; the title then shows a logging-in hint only while the
            // status is RECONNECTING.
            super.onServerConnectStatusChanged(serverConnStatus);

            if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.RECONNECTING) {
                titleNameTxt.setText(R.string.tip_title_logining);

                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
            } else {
                titleNameTxt.setText(R.string.main_name);
            }

            if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK
                    || serverConnStatus == RalvitraSDKConstant.ServerConnStatus.CONNECT_TIMEOUT) {
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);

                // When noNetwork is set, the banner keeps its network text but is still made
                // visible.
                if (!noNetwork) {
                    netErrorTxt.setText(R.string.server_unconnect);
                }
                netErrorTxt.setVisibility(View.VISIBLE);

                // Only a break clears the WAN flag of every device; LAN flags stay, so devices
                // still seen on the LAN keep showing online.
                if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK) {
                    for (Device device : mDeviceList) {
                        device.setOnline(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.NETWORK_UNAVAILABLE) {
                // This flag stays set until NETWORK_RECOVERY, which hides the banner and
                // re-enables refresh but does not itself query the list.
                noNetwork = true;
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);

                netErrorTxt.setText(R.string.network_unavailable);

                netErrorTxt.setVisibility(View.VISIBLE);
            } else if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.NETWORK_RECOVERY) {
                noNetwork = false;

                netErrorTxt.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
            }
        }

        @Override
        public void onGetAppLatestVersionInfo(Result result, AppLatestVersionInfo versionInfo) {
            int success = Result.FAILED;
            if (result != null) {
                success = result.getSuccess();
            }
            // The new-version flag is set only when the server code is strictly greater than the
            // installed one, for example 12 against 10; an equal code, a failure or a null info
            // all clear it.
            if (success == Result.SUCCESS && versionInfo != null) {
                int versionCode = Util.getVersionCode(context);
                int serverVersionCode = versionInfo.getVersionCode();
                Log.i(TAG, "serverVersionCode:" + serverVersionCode + " versionCode:" + versionCode);
                if (serverVersionCode > versionCode) {
                    DemoGlobal.instance().setHasNewVersion(true);
                    return;
                }
            }
            DemoGlobal.instance().setHasNewVersion(false);
        }

        @Override
        public void onConnectLanDevice(Result result, String device) {
            int success = Result.FAILED;
            String errmesg = null;

            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            if (success == Result.SUCCESS) {
                Log.d("onConnectLanDevice", "连接设备成功！" + device);
            } else {
                // 局域网连接设备失败
                if (errmesg == null) {
                    errmesg = getString(R.string.tip_connect_device_fail);
                }
                Log.d("onConnectLanDevice", "连接设备失败！:" + errmesg + "," + device);
            }
        }

        @Override
        public void onModifyDeviceName(Result result, String deviceId) {
            int success = Result.FAILED;
            String errmesg = null;

            if (result != null) {
                success = result.getSuccess();
                errmesg = result.getErrorMessage();
            }
            // On success the toast shows the local success text rather than any server message,
            // and the list is queried again to show the new name.
            if (success == Result.SUCCESS) {
                RalvitraSDK.getInstance().queryDeviceList();
                errmesg = getString(R.string.tip_modify_device_name_success);
                Log.d("onModifyDeviceName", "修改设备名称成功！" + deviceId);
            } else {
                // 修改设备名称失败
                if (errmesg == null) {
                    errmesg = getString(R.string.tip_modify_device_name_fail);
                }
                Log.d("onModifyDeviceName", "修改设备名称失败！:" + errmesg + "," + deviceId);
            }
            Util.showToast(Main.this, errmesg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return from another screen, so changes made meanwhile to the shared
        // Device objects show up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only starts a query; onQueryDeviceList stops the spinner when the reply
        // comes.
        RalvitraSDK.getInstance().queryDeviceList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen shuts everything down: logout, clear the saved password, stop the
        // SDK, finish every activity in the inherited list, then exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            RalvitraSDK.getInstance().userLogout();
            DemoGlobal.instance().setPassword("");
            RalvitraSDK.getInstance().stopSDK();
            for (Activity activity : list) {
                activity.finish();
            }
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void logoutAndRelogin() {
        // The password is cleared before UserLogin opens with the kick-off flag; the base handling
        // runs last.
        DemoGlobal.instance().setPassword("");

        Intent it = new Intent(this, UserLogin.class);
        it.putExtra(Constant.EXTRA_KEY_OPER_TYPE, Constant.INTENT_KICK_OFF);
        startActivity(it);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        super.logoutAndRelogin();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "====Main onDestroy====");
        // The listener is removed before the base teardown, so no further SDK callbacks reach this
        // activity's views.
        RalvitraSDK.getInstance().removeSdkListener(mSdkListener);
        super.onDestroy();
    }
}

/*
 * Lists Bluetooth devices whose alias starts with "YSH" in two groups: bonded devices taken from
 * the adapter, and new ones found by discovery. The user can pick, pair or unpair one. A broadcast
 * receiver fills two MAC-keyed maps shared with the list adapter, and each change to them is
 * followed by notifyDataSetChanged. Choosing a bonded device, or finishing a bond on a new one,
 * saves its alias and MAC in SettingPreference and runs checkConnect. That starts a connect task
 * which reports back to onConnected or onDisconnected. On connection the socket goes into the
 * ConnectedDevice singleton, a read command fetches fitting data, and the screen closes, first
 * opening MainActivity when it was started with IsLogin.
 */
package com.selranix.orangeaidhearingaid.main.search;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.FontActivity;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceReadListener;
import com.selranix.orangeaidhearingaid.main.MainActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Acts as its own OnDeviceConnectListener: the connect task built in checkConnect reports to the
 * onConnected and onDisconnected methods below.
 */
public class DeviceSearchActivity extends FontActivity implements OnDeviceConnectListener {
    private static final String TAG = DeviceSearchActivity.class.getSimpleName();
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private BluetoothAdapter mAdapter;
    private BluetoothHelper bluetoothHelper;
    /**
     * The device the user last tapped. Bond-state broadcasts for any other MAC are ignored, and
     * checkConnect does nothing while this is null.
     */
    private BluetoothDevice selectedBluetoothDevice = null;
    private DeviceItemAdapter deviceItemAdapter;
    /**
     * Keyed by MAC address, so a device reported twice keeps one entry at its first position; the
     * same map instance is handed to the adapter in onCreate.
     */
    private LinkedHashMap<String, BluetoothDevice> pairedList = new LinkedHashMap<String, BluetoothDevice>();
    /**
     * Devices found by discovery that are not yet bonded, also keyed by MAC; an entry moves to
     * pairedList once its bond completes.
     */
    private LinkedHashMap<String, BluetoothDevice> unpairedList = new LinkedHashMap<String, BluetoothDevice>();
    /**
     * Kept so that a new connect attempt can cancel one still pending or running.
     */
    private BluetoothHelper.DeviceConnectTask deviceConnectTask;
    /**
     * Read from the IsLogin extra, or from saved state after recreation; decides whether
     * onConnected opens MainActivity before finishing.
     */
    private boolean isLogin = false;
    /**
     * Tapping a bonded row drops any current connection and connects to that device; the row's tag
     * holds its MAC address.
     */
    private View.OnClickListener pairedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Discovery is stopped first, since an ongoing scan slows down Bluetooth connection
            // setup.
            bluetoothHelper.cancelDiscovery();
            Object tag = view.getTag();
            if (tag != null && tag instanceof String) {
                ConnectedDevice connectedDevice = ConnectedDevice.getInstance();
                BluetoothSocket bluetoothSocket = connectedDevice.getBluetoothSocket();
                if (bluetoothSocket != null) {
                    if (bluetoothSocket.isConnected()) {
                        try {
                            bluetoothSocket.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // The singleton is cleared even when no socket was open, so nothing keeps pointing
                // at the old device while the new connection is made.
                connectedDevice.setBluetoothSocket(null);
                connectedDevice.setBluetoothDevice(null);
                String macAddress = (String) tag;
                BluetoothDevice bluetoothDevice = pairedList.get(macAddress);
                // A MAC not found in pairedList ends the tap here, with the old connection already
                // closed and nothing new started.
                if (bluetoothDevice != null) {
                    selectedBluetoothDevice = bluetoothDevice;
                    // The choice is saved before connecting, so it persists even if the connection
                    // later fails.
                    SettingPreference settingPreference = SettingPreference.getInstance(DeviceSearchActivity.this);
                    settingPreference.setDeviceName(get_bt_alias(selectedBluetoothDevice));
                    settingPreference.setDeviceMacAddress(selectedBluetoothDevice.getAddress());
                    checkConnect();
                }
            }
        }
    };
    /**
     * Only closes the wait dialog on either outcome; the activity's own onConnected and
     * onDisconnected methods handle the result separately.
     */
    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket bluetoothSocket) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onDisconnected() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    };
    /**
     * Long-pressing a bonded row asks for confirmation, then unbonds the device and removes it
     * from the list.
     */
    private View.OnLongClickListener pairedItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            AlertDialog alertDialog = new AlertDialog.Builder(DeviceSearchActivity.this)
                    .setMessage(R.string.unpair_device)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Object tag = view.getTag();
                            String macAddress = (String) tag;
                            BluetoothDevice bluetoothDevice = pairedList.get(macAddress);
                            if (bluetoothDevice != null) {
                                SettingPreference settingPreference = SettingPreference.getInstance(DeviceSearchActivity.this);
                                String savedMacAddress = settingPreference.getDeviceMacAddress();
                                // Saved settings and the live connection are cleared only when the
                                // unpaired device is the saved one; compareTo returning 0 means
                                // the two MAC strings are equal.
                                if (null != savedMacAddress && savedMacAddress.compareTo(macAddress) == 0) {
                                    settingPreference.setDeviceName(null);
                                    settingPreference.setDeviceMacAddress(null);
                                    ConnectedDevice connectedDevice = ConnectedDevice.getInstance();
                                    BluetoothSocket bluetoothSocket = connectedDevice.getBluetoothSocket();
                                    if (bluetoothSocket != null) {
                                        if (bluetoothSocket.isConnected()) {
                                            try {
                                                bluetoothSocket.close();
                                            } catch (IOException e) {
                                            }
                                        }
                                    }
                                    connectedDevice.setBluetoothSocket(null);
                                    connectedDevice.setBluetoothDevice(null);
                                }
                                // removeBond is a hidden API, so it is called via reflection
                                try {
                                    Method removeBond = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                                    removeBond.invoke(bluetoothDevice, (Object[]) null);
                                } catch (Exception e) {
                                }
                                // The row is removed whether or not the reflective call succeeded,
                                // since its exceptions are swallowed.
                                pairedList.remove(macAddress);
                                deviceItemAdapter.notifyDataSetChanged();
                            }
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            // Returning true marks the long press as handled, so the ordinary click listener does
            // not also fire.
            return true;
        }
    };
    /**
     * Tapping a discovered row starts bonding. The connection happens later, in the receiver, once
     * a BOND_BONDED broadcast arrives for this device.
     */
    private View.OnClickListener unPairedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bluetoothHelper.cancelDiscovery();
            Object tag = view.getTag();
            if (tag != null && tag instanceof String) {
                String macAddress = (String) tag;
                BluetoothDevice bluetoothDevice = unpairedList.get(macAddress);
                if (bluetoothDevice != null) {
                    selectedBluetoothDevice = bluetoothDevice;
                    // createBond returns false when bonding could not be started, so the failure
                    // toast shows at once and no wait dialog appears.
                    if (!selectedBluetoothDevice.createBond()) {
                        Toast.makeText(DeviceSearchActivity.this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        // The wait dialog stays up until the receiver sees BOND_BONDED or
                        // BOND_NONE for the selected device.
                        progressDialog = Commons.getBluetoothConnectWaitDialog(DeviceSearchActivity.this);
                        progressDialog.show();
                    }
                }
            }
        }
    };
    /**
     * Handles the four actions registered in onCreate. Found devices feed unpairedList, bond
     * changes finish a pairing started here, and discovery start and finish toggle the progress
     * bar.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String deviceName = get_bt_alias(device);
                    String macAddress = device.getAddress();
                    // A found device needs a non-empty alias and MAC, must not already be in
                    // pairedList, and its alias must start with YSH. A bonded device that shows up
                    // in the scan is therefore skipped, because addPairedDeviceList already listed
                    // it.
                    if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(macAddress))
                        if (!pairedList.containsKey(macAddress)) {
                            if (deviceName.startsWith("YSH")) {
                                addNewDevice(device);
                            }
                        }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // A missing extra yields BluetoothDevice.ERROR, which matches neither branch
                // below, so nothing happens.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The device class is read only for logging and does not affect the handling.
                BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                if(bluetoothClass != null) {
                    int majorClass = bluetoothClass.getMajorDeviceClass();
                    int deviceClass = bluetoothClass.getDeviceClass();
                    Log.v(TAG,"* BOND_BONDED : Majorclass = "+majorClass);
                    Log.v(TAG,"* BOND_BONDED : minorclass = "+deviceClass);
                }
                else {
                    Log.v(TAG,"* BOND_BONDED : blclass = "+bluetoothClass);
                }
                // Only broadcasts for the MAC the user tapped are acted on; bonds of other devices
                // are ignored.
                if (null != device && null != selectedBluetoothDevice) {
                    String macAddress = device.getAddress();
                    String selectedMac = selectedBluetoothDevice.getAddress();
                    if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(selectedMac)) {
                        if (macAddress.equals(selectedMac)) {
                            // BOND_BONDING, the intermediate state, falls through both branches
                            // and leaves the wait dialog showing.
                            if (state == BluetoothDevice.BOND_BONDED) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }
                                SettingPreference settingPreference = SettingPreference.getInstance(DeviceSearchActivity.this);
                                settingPreference.setDeviceName(get_bt_alias(selectedBluetoothDevice));
                                settingPreference.setDeviceMacAddress(selectedBluetoothDevice.getAddress());
                                // Moving the entry from unpairedList to pairedList means the next
                                // tap on it takes the paired path instead of bonding again.
                                pairedList.put(macAddress, device);
                                unpairedList.remove(macAddress);
                                deviceItemAdapter.notifyDataSetChanged();
                                // checkConnect replaces the wait dialog with a new one for the
                                // connection attempt.
                                checkConnect();
                            } else if (state == BluetoothDevice.BOND_NONE) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                    progressDialog = null;
                                }
                                Toast.makeText(DeviceSearchActivity.this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // The progress bar follows the system discovery broadcasts, so it also hides when
                // a scan ends on its own.
                progressBar.setVisibility(View.VISIBLE);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Receives the reply to the read command sent by loadDeviceSetting.
     */
    private OnDeviceReadListener deviceReadListener = new OnDeviceReadListener() {

        @Override
        public void onSuccess(byte[] readBytes) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // A reply that fails is_DataOK is not parsed. FittingData is instead reset to its
            // defaults and flagged as not received.
            if (FittingData.getInstance().is_DataOK(readBytes)) {
                FittingData.getInstance().set_recv_data(true);
                FittingData.getInstance().Recv_DataFormat(readBytes);
                // The mic gain is copied from FittingData into preferences only after a valid
                // reply.
                saveMic();
            } else {
                FittingData.getInstance().set_recv_data(false);
                FittingData.getInstance().SetDefaultData();
            }
        }

        @Override
        public void onFailure() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onDisconnected() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        ButterKnife.bind(this);
        // Saved state takes priority over the launching intent, so the value survives recreation;
        // a missing key in either gives false.
        if (savedInstanceState != null) {
            isLogin = savedInstanceState.getBoolean("IsLogin", false);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                isLogin = intent.getBooleanExtra("IsLogin", false);
            }
        }
        // The adapter receives both maps and the three row listeners; this class changes the maps
        // in place and then calls notifyDataSetChanged.
        deviceItemAdapter = new DeviceItemAdapter(pairedList, unpairedList,
                pairedItemClickListener, pairedItemLongClickListener, unPairedItemClickListener);
        recyclerView.setAdapter(deviceItemAdapter);
        bluetoothHelper = new BluetoothHelper();
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered here and unregistered in onDestroy, so a bond that the
        // system's pairing prompt confirms while this screen is paused still reaches it.
        registerReceiver(broadcastReceiver, bluetoothFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the flag so onCreate can restore it when the activity is recreated.
        outState.putBoolean("IsLogin", isLogin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enable request is not awaited; the search below starts right after it.
        if (!bluetoothHelper.bluetoothIsEnabled()) {
            bluetoothHelper.enableBluetoothAdapter();
        }
        // The search restarts on every resume.
        onSearchClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discovery is stopped when leaving the screen, and onResume starts a fresh one.
        bluetoothHelper.cancelDiscovery();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @OnClick(R.id.button)
    void onSearchClick() {
        // The running scan is cancelled, and both lists are emptied and redrawn before the bonded
        // devices are reloaded. This way rows from a previous search disappear.
        bluetoothHelper.cancelDiscovery();
        pairedList.clear();
        unpairedList.clear();
        deviceItemAdapter.notifyDataSetChanged();
        // Bonded devices are added before discovery starts, so the receiver's containsKey check
        // skips them when they are found again.
        addPairedDeviceList();
        bluetoothHelper.startDiscovery();
    }

    private void addPairedDeviceList() {
        // Cleared again here so the method does not duplicate entries even when called without
        // onSearchClick clearing first.
        pairedList.clear();

        Set<BluetoothDevice> pairedDevices = bluetoothHelper.getPairedDevices();
        Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            String deviceName = get_bt_alias(device);
            String macAddress = device.getAddress();
            // The Bluetooth class is read only for logging.
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if(bluetoothClass != null) {
                int majorClass = bluetoothClass.getMajorDeviceClass();
                int deviceClass = bluetoothClass.getDeviceClass();
                Log.v(TAG,"* BOND_BONDED : Majorclass = "+majorClass);
                Log.v(TAG,"* BOND_BONDED : minorclass = "+deviceClass);
            }
            else {
                Log.v(TAG,"* BOND_BONDED : blclass = "+bluetoothClass);
            }
            // Devices with no alias or MAC are skipped, as are those whose alias lacks the YSH
            // prefix below.
            if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(macAddress)) {
                continue;
            }
            if (deviceName.startsWith("YSH")) {
                pairedList.put(macAddress, device);
            }
        }
        deviceItemAdapter.notifyDataSetChanged();
    }

    /**
     * A repeat report of the same MAC overwrites the entry in place, so discovery cannot list a
     * device twice.
     */
    private void addNewDevice(BluetoothDevice device) {
        String macAddress = device.getAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            unpairedList.put(macAddress, device);
            deviceItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a connection to selectedBluetoothDevice behind a fresh wait dialog; results arrive at
     * onConnected or onDisconnected.
     */
    private void checkConnect() {
        if (null != selectedBluetoothDevice) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = Commons.getBluetoothConnectWaitDialog(this);
            progressDialog.show();
            // A previous task still pending or running is cancelled so two connection attempts do
            // not overlap; finished tasks are simply replaced.
            if (deviceConnectTask != null && (deviceConnectTask.getStatus() == AsyncTask.Status.PENDING || deviceConnectTask.getStatus() == AsyncTask.Status.RUNNING)) {
                deviceConnectTask.cancel(true);
            }
            deviceConnectTask = new BluetoothHelper.DeviceConnectTask(selectedBluetoothDevice, this);
            deviceConnectTask.execute();
        }
    }

    /**
     * Sets the device alias through the hidden setAlias method via reflection. If the method is
     * missing or the call fails, the stack trace is printed and nothing else happens.
     */
    public void renamePairDevice(BluetoothDevice device, String name) {
        try {
            Method method = device.getClass().getMethod("setAlias", String.class);
            if (method != null) {
                method.invoke(device, name);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from getName, then overwrites it with the reflective getAliasName result when that
     * method exists. If the lookup or call throws one of the three caught exceptions, the getName
     * value is returned instead.
     */
    public static String get_bt_alias(BluetoothDevice device) {
        String deviceAlias = device.getName();
        try {
            Method method = device.getClass().getMethod("getAliasName");
            if (method != null) {
                deviceAlias = (String) method.invoke(device);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return deviceAlias;
    }

    /**
     * Called by the connect task with the socket it produced. The device is stored in
     * ConnectedDevice even when the socket is not connected, in which case the stored socket is
     * null.
     */
    @Override
    public void onConnected(BluetoothSocket bluetoothSocket) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        ConnectedDevice.getInstance().setBluetoothDevice(selectedBluetoothDevice);
        if (bluetoothSocket.isConnected()) {
            ConnectedDevice.getInstance().setBluetoothSocket(bluetoothSocket);
        } else {
            ConnectedDevice.getInstance().setBluetoothSocket(null);
        }
        // Starts the asynchronous settings read before leaving; its outcome reaches
        // deviceReadListener.
        loadDeviceSetting();
        // When opened with IsLogin true, MainActivity is started next; otherwise the screen just
        // closes and returns to its caller.
        if (isLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The selection and saved preferences are left as they were, so the user can tap the device
     * again to retry.
     */
    @Override
    public void onDisconnected() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a one-byte read command over the stored socket to fetch the device's settings. With no
     * socket nothing is sent, and FittingData keeps its current contents.
     */
    private void loadDeviceSetting() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        byte[] cmd_read = {0x66};
        if (bluetoothSocket != null) {
            // Runs asynchronously; results go to deviceReadListener, which parses the reply into
            // FittingData or falls back to defaults.
            new BluetoothHelper.CommandWriteReadTask(bluetoothSocket, cmd_read, deviceReadListener).execute();
        }
    }

    /**
     * Stores the mic gain that FittingData parsed from the device reply, so later screens can read
     * it from SettingPreference.
     */
    public void saveMic() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setMic(FittingData.getInstance().read_mic_gain());
    }
}

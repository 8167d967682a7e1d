/*
 * Lets the user switch Bluetooth on, lists paired and newly discovered devices, connects to the
 * tapped one as a printer and sends a bitmap to it as a label. createView registers a receiver for
 * USB and connection-state broadcasts, and initView registers a discovery receiver, builds the
 * list and checks the adapter. connectDevice rebuilds slot DEVICE_INDEX of the shared
 * DeviceConnFactoryManager array and opens its port on the thread pool. The outcome comes back as
 * an "action_connect_state" broadcast that updates the status views, the connecting flag and the
 * host activity's print button. print and sendLabel use that same slot from a pool thread, and
 * they post message codes to mHandler for toasts.
 */
package com.calnovia.libprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseFragment;
import com.zalvibex.util.core.ToastUtil;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps one printer connection in slot DEVICE_INDEX of DeviceConnFactoryManager's shared array;
 * connect, close, detach and print all read or rebuild that slot.
 */
public class BlueConnectFragment extends AbsBaseFragment {

    private TextView blueToothSwitchBtn;
    private View blueToothScanBtn;
    private RecyclerView deviceList;

    /**
     * Reassigned from ThreadPool.getInstantiation() just before most background tasks that open a
     * port or print.
     */
    protected ThreadPool threadPool;
    /**
     * Backs the list adapter: getDeviceList adds paired devices and the discovery receiver adds
     * unpaired ones, both through addDevice.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private TextView connectStateTv;
    private TextView connectDeviceTv;

    /*Identifies the connection object if multiple objects are connected*/
    private static final int DEVICE_INDEX = 0;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Set when connectDevice starts, or on a connecting broadcast; cleared by connected, failed,
     * or disconnected-for-this-slot broadcasts. While it is set, list taps are ignored so a second
     * connect cannot start on top of the first.
     */
    boolean connecting = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        /**
         * 接收USB及打印机连接状态广播
         */
        @Override
        public void onReceive(Context context, android.content.Intent intent) {

            String action = intent.getAction();

            // Only three actions are acted on: the USB permission answer is just logged, a USB
            // detach is forwarded to mHandler as code 7 to close the port, and
            // action_connect_state updates the status views. The other registered actions match no
            // case and do nothing.
            switch(action) {
                case "com.android.example.USB_PERMISSION":
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                // 授权成功
                                System.out.println("permission ok for device " + usbDevice);
                            }
                        } else {
                            System.out.println("permission denied for device " + usbDevice);
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    //通知USB断开连接
                    mHandler.obtainMessage(7).sendToTarget();
                    break;
                case "action_connect_state":
                    int type = intent.getIntExtra("state", -1);
                    // id defaults to -1 when absent, which never equals DEVICE_INDEX, so a
                    // disconnect without an id leaves the views alone.
                    int id = intent.getIntExtra("id", -1);
                    ((PrintMainActivity)getActivity()).showOrHidePrintBtn(false);
                    switch (type) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT: // disconnected
                            if (id == DEVICE_INDEX) {
                                connectDeviceTv.setText("");
                                connectStateTv.setText("未连接");
                                connectStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.connect_off,0,0,0);
                                connecting = false;
                            }
                            break;
                        // Unlike the disconnect branch, a failure resets the views and the flag
                        // whatever the id is.
                        case DeviceConnFactoryManager.CONN_STATE_FAILED: // connection failed
                            Utils.toast(getContext(), getString(R.string.str_conn_fail));
                            connecting = false;
                            connectDeviceTv.setText("");

                            connectStateTv.setText("未连接");
                            connectStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.connect_off,0,0,0);
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING: // connecting
                            connectStateTv.setText("连接中");
                            connectStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_warning,0,0,0);
                            connecting = true;
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED: // connected
                            connectStateTv.setText("已连接");
                            connectStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.connect_on,0,0,0);
                            ((PrintMainActivity)getActivity()).showOrHidePrintBtn(true);
                            connecting = false;
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that creates the fragment. Pool tasks post codes 8 and 18 here so their toasts are shown on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the receiver on USB detach; closes the slot's port only when a manager
                // exists, and only then tells the user.
                case 7: // close port
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX] != null) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].closePort(DEVICE_INDEX);
                        Utils.toast(getContext(), getString(R.string.str_disconnect_success));
                    }

                    break;
                case 8: // unsupported printer command
                    Utils.toast(getContext(), getString(R.string.str_choice_printer_command));
                    break;
                case 9: // connect over ethernet
                    // Expects a Bundle holding Ip and Port strings; Port must parse as an int,
                    // e.g. "9100", or Integer.parseInt throws NumberFormatException here on the
                    // handler thread.
                    String Ip = msg.getData().getString("Ip");
                    String Port = msg.getData().getString("Port");
                    //连接ip
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(Ip)
                            .setId(DEVICE_INDEX)
                            .setPort(Integer.parseInt(Port))
                            .build();
                    //打开端口
                    threadPool = ThreadPool.getInstantiation();
                    // The task opens the port of whatever manager occupies slot DEVICE_INDEX after
                    // build, keeping the blocking connect off the handler thread.
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].openPort();
                        }
                    });
                    break;
                case 18: // printer not connected
                    Utils.toast(getContext(), getString(R.string.str_cann_printer));
                    break;
                // Any other code connects over the network to a fixed host on port 9100, the same
                // way as code 9.
                default:
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp("192.168.2.227")
                            .setId(DEVICE_INDEX)
                            .setPort(9100)
                            .build();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].openPort();
                        }
                    });
                    break;
            }
        }
    };
    

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Five actions are registered on one filter; the same receiver is removed in
        // onDestroyView.
        IntentFilter intentFilter = new IntentFilter(
                "com.android.example.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("action_query_printer_state");
        intentFilter.addAction("action_connect_state");
        //usb插入广播
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        getContext().registerReceiver(receiver, intentFilter);   //注册广播
        return inflater.inflate(R.layout.blue_connect_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        blueToothSwitchBtn = view.findViewById(R.id.bluetooth_switch);
        blueToothScanBtn = view.findViewById(R.id.scan);
        connectDeviceTv = view.findViewById(R.id.connectDevice);
        connectStateTv = view.findViewById(R.id.connectState);
        deviceList = view.findViewById(R.id.device_list);

        // mFindBlueToothReceiver is registered twice, once per action; the single
        // unregisterReceiver call in onDestroyView removes both registrations.
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        getContext().registerReceiver(mFindBlueToothReceiver, filter);

        filter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getContext().registerReceiver(mFindBlueToothReceiver, filter);

        // initList must run before initBluetooth, which may call notifyDataSetChanged on the
        // adapter that initList creates.
        initList();

        initBluetooth();
        blueToothScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a running discovery first lets startDiscovery begin a fresh scan.
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // The list starts again from the paired devices; unpaired ones come from the new
                // scan.
                devices.clear();
                getDeviceList();
                adapter.notifyDataSetChanged();
                //搜索设备
                mBluetoothAdapter.startDiscovery();
            }
        });
        blueToothSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off updates the switch image at once; turning on goes through the system
                // dialog, and the image changes in onActivityResult only if the user accepts.
                if (!mBluetoothAdapter.isEnabled()) {
                    openBlueTooch();
                } else {
                    mBluetoothAdapter.disable();
                    blueToothSwitchBtn.setBackgroundResource(R.mipmap.switch_off);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by createView and initView when the view is made anew.
        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(mFindBlueToothReceiver);
    }

    private void initList() {
        deviceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.device_item, parent, false);

                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                // Final so the click listener keeps the entry bound at this position.
                final DeviceInfo deviceInfo = devices.get(position);
                itemHolder.name.setText(deviceInfo.getName());
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap during a connection attempt is dropped.
                        if(connecting) {
                            return;
                        }
                        connectDevice(deviceInfo.getMac());
                        // The name is shown before the result arrives; the disconnect and failure
                        // branches of receiver clear it again.
                        connectDeviceTv.setText(deviceInfo.getName());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return devices.size();
            }
        };
        deviceList.setAdapter(adapter);
    }

    /**
     * closeport runs first so the old reader and port are released before the slot is rebuilt.
     * connecting is set before the background openPort, so a quick second tap is ignored even
     * before the connecting broadcast arrives.
     */
    private void connectDevice(String macAddress) {
        closeport();
        connecting = true;
        new DeviceConnFactoryManager.Build()
                .setId(DEVICE_INDEX)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(macAddress)
                .build();
        threadPool = ThreadPool.getInstantiation();
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].openPort();
            }
        });
    }


    /**
     * close port
     */
    private void closeport() {
        // Cancels the reader before closing the port, then nulls mPort so a later call finds
        // nothing to close. An empty slot, or one without a port, is left as is.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX] != null) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].mPort != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].reader.cancel();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].mPort.closePort();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].mPort = null;
            }
        }
    }


    /**
     * Request code that onActivityResult matches to recognise the answer from the enable-Bluetooth
     * dialog.
     */
    public static final int REQUEST_ENABLE_BT = 2;

    /**
     * With no adapter only a toast is shown and mBluetoothAdapter stays null. If Bluetooth is off,
     * the switch shows off and the system dialog is requested, and paired devices are listed later
     * in onActivityResult. If it is on, paired devices are listed at once.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            ToastUtil.showToastShort("无法启用蓝牙");

        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                blueToothSwitchBtn.setBackgroundResource(R.mipmap.switch_off);
                openBlueTooch();
            } else {
                blueToothSwitchBtn.setBackgroundResource(R.mipmap.switch_on);
                getDeviceList();
                adapter.notifyDataSetChanged();

            }
        }

    }


    /**
     * The system asks the user to enable Bluetooth; the answer returns through onActivityResult
     * with REQUEST_ENABLE_BT.
     */
    private void openBlueTooch() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    // 蓝牙广播接收器
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("yk", action);
            // 查找到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = device.getBondState();
                // 未配对的设备，则加到devices中
                if (bondState != BluetoothDevice.BOND_BONDED) {
                    DeviceInfo info = new DeviceInfo();
                    info.setMac(device.getAddress());
                    info.setName(device.getName());
                    if(TextUtils.isEmpty(info.getName())) {
                        info.setName("未命名设备");
                    }
                    addDevice(info);
                    Log.e("yk","add " + info.getName() + " " +info.getMac());
                    adapter.notifyDataSetChanged();
                }
            }
            // 搜索完成
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * List paired devices
     */
    protected void getDeviceList() {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                DeviceInfo info = new DeviceInfo();
                info.setMac(device.getAddress());
                info.setName(device.getName());
                addDevice(info);
            }
        }
    }

    /**
     * contains relies on DeviceInfo.equals, so whether a device seen again is skipped depends on
     * how DeviceInfo defines equality.
     */
    private void addDevice(DeviceInfo info) {
        if(!devices.contains(info)){
            devices.add(info);
        }
    }

    /**
     * Start printing
     */
    public void print(final Bitmap bitmap) {
        // The whole check-and-send runs on a pool thread. A missing slot, or one whose
        // getConnState is false, posts code 18. A connection whose command mode is not TSC posts
        // code 8, and only TSC printers get the label.
        threadPool = ThreadPool.getInstantiation();
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].getConnState()) {
                    mHandler.obtainMessage(18).sendToTarget();
                    return;
                } else {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        sendLabel(bitmap);
                    } else {
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            }
        });
    }


    /**
     * Print the bitmap as a label
     */
    void sendLabel(Bitmap bitmap) {
        // Builds one TSC job in order: clear, tear mode, status replies, direction, an 80 by 60
        // size, zero gap and a 0,0 origin, then the bitmap, one print, the buzzer and the drawer
        // pulse. Called from print's pool thread after the slot was checked.
        LabelCommand tsc = new LabelCommand();
        tsc.addCls();// Clear the buffer
        // Set to tear-off mode
        tsc.addTear(EscCommand.ENABLE.ON);
        // Enable printer status response
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// Print Direction and mirroring
        tsc.addSize(80, 60); // Set label size (width and height, in mm)
        tsc.addGap(0); // Set the interval (height and offset in mm) If it is a label with interval, it needs to be set
        tsc.addReference(0, 0);// Set the origin coordinates
        Bitmap labelBitmap;
        // A null bitmap falls back to the bundled tt4 drawable, so a label is always sent.
        if(bitmap == null) {
            labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tt4);
        } else {
            labelBitmap = bitmap;
        }

        // The image is placed 10 down from the origin with 560 as the width argument, overwriting
        // whatever the buffer holds there.
        tsc.addBitmap(0, 10, LabelCommand.BITMAP_MODE.OVERWRITE,560, labelBitmap);
        tsc.addPrint(1, 1); // Print label
        tsc.addSound(2, 100); // Buzzer
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // getCommand returns the whole buffered sequence as boxed bytes; sendDataImmediately
        // writes it in one call and its boolean picks printSuccess or printFail.
        Vector<Byte> datas = tsc.getCommand();
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX] == null) {
            Utils.toast(getContext(), "打印机未连接");
            return;
        }
        // This runs on a pool thread; printSuccess and printFail move their UI work to the UI
        // thread themselves.
        boolean result = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[DEVICE_INDEX].sendDataImmediately(datas);
        if(result){
            ((PrintMainActivity)getActivity()).printSuccess();
        }else {
            ((PrintMainActivity)getActivity()).printFail();
        }
    }


    /**
     * Only answers to REQUEST_ENABLE_BT are handled. On RESULT_OK the switch shows on and paired
     * devices are listed; any other result leaves it off and shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                //手动打开蓝牙
                blueToothSwitchBtn.setBackgroundResource(R.mipmap.switch_on);
                getDeviceList();
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastShort("蓝牙未打开");
            }
        }
    }

    /**
     * Holds the name view of one device_item row, so onBindViewHolder does not look it up again on
     * each bind.
     */
    class ItemViewHolder extends  RecyclerView.ViewHolder {
        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}

package com.calnovia.libprinter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import java.util.HashMap;

public class Utils {
    /**
     * Looks the device up by the key of UsbManager.getDeviceList(); returns null when no attached
     * device has that name.
     */
    public static UsbDevice getUsbDeviceFromName(Context context, String name) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        return deviceList.get(name);
    }

    private static Toast toast;

    /**
     * Reuses one Toast across calls so a new message replaces the one showing instead of queueing
     * behind it; it holds the application context, so no activity is kept alive by it.
     */
    public static void toast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}

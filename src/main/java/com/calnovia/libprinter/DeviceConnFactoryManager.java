package com.calnovia.libprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Holds one printer connection per device index: a Bluetooth serial (SPP) connection by MAC
 * address, or a raw TCP connection by ip and port. Every change of state is broadcast as
 * "action_connect_state" with the int extras "state" and "id". After connecting, the printer's
 * command language is found by asking for its status in TSC, then in ESC/POS.
 */
public class DeviceConnFactoryManager {

    public enum CONN_METHOD {
        BLUETOOTH, WIFI
    }

    private static final String ACTION_CONN_STATE = "action_connect_state";
    /**
     * Receivers compare the "state" extra with these values, so they must stay as they are.
     */
    static final int CONN_STATE_DISCONNECT = 144;
    static final int CONN_STATE_CONNECTING = 288;
    static final int CONN_STATE_FAILED = 576;
    static final int CONN_STATE_CONNECTED = 1152;

    /** The serial port profile every Bluetooth serial printer offers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** TSC real-time status query (ESC ! ?). */
    private static final byte[] TSC_STATUS_QUERY = {0x1b, 0x21, 0x3f};
    /** ESC/POS real-time status query (DLE EOT 2). */
    private static final byte[] ESC_STATUS_QUERY = {0x10, 0x04, 0x02};
    /**
     * Each status query waits up to 1.5 s, so a printer that answers neither adds about 3 s before
     * "connected".
     */
    private static final int PROBE_TIMEOUT_MS = 1500;
    /**
     * Only the TCP connect is bounded; the Bluetooth connect blocks until it succeeds or fails.
     */
    private static final int WIFI_CONNECT_TIMEOUT_MS = 4000;

    /**
     * init must run before openPort or closePort, or sendState throws NullPointerException.
     */
    private static Context context;
    /**
     * Slots for ids 0 to 3; other ids make build throw ArrayIndexOutOfBoundsException.
     */
    private static final DeviceConnFactoryManager[] deviceConnFactoryManagers = new DeviceConnFactoryManager[4];

    private final CONN_METHOD connMethod;
    private final String ip;
    private final int port;
    private final String macAddress;
    private final int id;

    /**
     * volatile: set by the connecting thread, cleared by close from any thread, read by write on
     * the caller's thread.
     */
    volatile Port mPort;
    PrinterReader reader;
    private volatile PrinterCommand currentPrinterCommand;
    /** One permit for each reply read from the printer. */
    private final Semaphore replies = new Semaphore(0);

    /** Keeps the application context the state broadcasts are sent through. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /** The managers by device index; a slot is null until a Build with that id is built. */
    public static DeviceConnFactoryManager[] getDeviceConnFactoryManagers() {
        return deviceConnFactoryManagers;
    }

    private DeviceConnFactoryManager(Build build) {
        connMethod = build.connMethod;
        ip = build.ip;
        port = build.port;
        macAddress = build.macAddress;
        id = build.id;
    }

    /** Connects (blocking, so off the main thread) and broadcasts connecting, then connected or failed. */
    public void openPort() {
        // Sent before the blocking connect, so listeners can show progress while it runs.
        sendState(CONN_STATE_CONNECTING, id);
        Port opened;
        try {
            opened = connMethod == CONN_METHOD.WIFI ? openWifi() : openBluetooth();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            sendState(CONN_STATE_FAILED, id);
            return;
        }
        // Reader and mPort are set up before probing: ask writes through mPort and waits for
        // permits the reader releases.
        reader = new PrinterReader(opened);
        mPort = opened;
        reader.start();
        // "connected" is sent even when neither query is answered; the command is then null.
        currentPrinterCommand = probePrinterCommand();
        sendState(CONN_STATE_CONNECTED, id);
    }

    /** Closes the port and broadcasts that device id is disconnected. */
    public synchronized void closePort(int id) {
        // cancel only sets a flag; closing the socket below ends the blocked read, and the reader
        // then skips lost.
        if (reader != null) {
            reader.cancel();
        }
        if (mPort != null) {
            mPort.closePort();
            mPort = null;
        }
        currentPrinterCommand = null;
        // Broadcast even when nothing was open.
        sendState(CONN_STATE_DISCONNECT, id);
    }

    public boolean getConnState() {
        return mPort != null;
    }

    /** The printer's command language, or null when it answered no status query. */
    public PrinterCommand getCurrentPrinterCommand() {
        return currentPrinterCommand;
    }

    /** Writes the bytes to the printer now; false when there is no port or the write fails. */
    public boolean sendDataImmediately(Vector<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Unboxed byte by byte; a null element throws NullPointerException.
            bytes[i] = data.get(i);
        }
        return write(bytes);
    }

    private Port openBluetooth() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("no Bluetooth on this device");
        }
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        // A running discovery slows the connection down.
        adapter.cancelDiscovery();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
            return new Port(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            // A failed attempt leaves no open socket; the same exception goes on to openPort.
            closeQuietly(socket);
            throw e;
        }
    }

    private Port openWifi() throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), WIFI_CONNECT_TIMEOUT_MS);
            return new Port(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            closeQuietly(socket);
            throw e;
        }
    }

    private PrinterCommand probePrinterCommand() {
        // TSC is tried first; a printer that answers it is never asked in ESC/POS.
        if (ask(TSC_STATUS_QUERY)) {
            return PrinterCommand.TSC;
        }
        if (ask(ESC_STATUS_QUERY)) {
            return PrinterCommand.ESC;
        }
        return null;
    }

    /** Sends a status query and waits for the printer's reply. */
    private boolean ask(byte[] query) {
        // Drops permits from earlier data, so only a reply after this query counts. Any bytes
        // count; their content is not checked.
        replies.drainPermits();
        if (!write(query)) {
            return false;
        }
        try {
            // One permit per read of one or more bytes; a reply split over two reads leaves a
            // permit that the next ask drains.
            return replies.tryAcquire(PROBE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private boolean write(byte[] bytes) {
        // Read once, so a close that clears mPort between check and write cannot make port null.
        Port port = mPort;
        if (port == null) {
            return false;
        }
        try {
            port.out.write(bytes);
            port.out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Called by the reader when the printer closed the connection. */
    private synchronized void lost(Port port) {
        // Only when the ended port is still current, so a reader of an older port never closes a
        // newer connection.
        if (mPort == port) {
            closePort(id);
        }
    }

    private void sendState(int state, int deviceId) {
        Intent intent = new Intent(ACTION_CONN_STATE);
        intent.putExtra("state", state);
        intent.putExtra("id", deviceId);
        context.sendBroadcast(intent);
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** An open connection to the printer. */
    static class Port {
        private final Closeable socket;
        final InputStream in;
        final OutputStream out;

        Port(Closeable socket, InputStream in, OutputStream out) {
            this.socket = socket;
            this.in = in;
            this.out = out;
        }

        boolean closePort() {
            try {
                socket.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** Reads the printer's replies until cancelled or the connection ends. */
    class PrinterReader extends Thread {
        private final Port port;
        private volatile boolean running = true;

        PrinterReader(Port port) {
            // Named by device id; daemon so it never keeps the process alive.
            super("printer-reader-" + id);
            this.port = port;
            setDaemon(true);
        }

        @Override
        public void run() {
            // Only the arrival of bytes is used, never their content.
            byte[] buffer = new byte[100];
            try {
                while (running) {
                    int n = port.in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    if (n > 0) {
                        replies.release();
                    }
                }
            } catch (IOException ignored) {
                // the connection ended
            }
            // Still running means the printer side ended the connection, so the manager closes and
            // broadcasts "disconnected".
            if (running) {
                lost(port);
            }
        }

        void cancel() {
            running = false;
        }
    }

    public static final class Build {
        /**
         * A Build without setConnMethod connects over Bluetooth, since openPort picks TCP only for
         * WIFI.
         */
        private CONN_METHOD connMethod;
        private String ip;
        private int port;
        private String macAddress;
        private int id;

        public Build setConnMethod(CONN_METHOD connMethod) {
            this.connMethod = connMethod;
            return this;
        }

        public Build setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Build setPort(int port) {
            this.port = port;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Build setId(int id) {
            this.id = id;
            return this;
        }

        /** Makes the manager for the id, closing the connection of the one it replaces. */
        public DeviceConnFactoryManager build() {
            // A connected manager in the slot is closed first, so its socket does not stay open
            // with no way to reach it.
            DeviceConnFactoryManager old = deviceConnFactoryManagers[id];
            if (old != null && old.mPort != null) {
                old.closePort(id);
            }
            DeviceConnFactoryManager manager = new DeviceConnFactoryManager(this);
            deviceConnFactoryManagers[id] = manager;
            return manager;
        }
    }
}

/*
 * Drives the print screen end to end under Robolectric with native graphics. A shadow adapter and
 * a bonded device stand in for the hardware, and a background thread plays the printer: it reads
 * what the activity writes to the shadow socket and answers the status probe once. The first test
 * walks one session in order, and each step relies on the state the last one left: listing, scan
 * reset, connecting, printing, a failed reprint, a refused connection, and the Bluetooth switch.
 * The second test starts with Bluetooth off and checks that removing the connect fragment
 * unregisters its receivers.
 */
package com.calnovia.libprinter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnovia.bimgis.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a paired printer listed, tapped and connected over SPP, and the label sent to it as TSPL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintMainActivityTest {

    /**
     * Address of the one bonded printer; both tests build that device through the adapter's
     * getRemoteDevice.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /** What the printer received: the bytes read off the shared shadow socket, answering the status probe once. */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Set after the first chunk is read, so the one-byte ready reply goes out at most once per
     * test instance.
     */
    private boolean answered;

    /**
     * Starts a daemon thread that copies every byte the activity writes into received. After the
     * first read, if at least three bytes have arrived, it feeds one zero byte back as the ready
     * status. It loops until a read returns end of stream or throws, which closing the sink later
     * brings about.
     */
    private void printerAnswersAndRecords(BluetoothSocket socket) {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        Thread printer = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    // Locked on received because the test thread reads its size and bytes while
                    // this thread writes.
                    synchronized (received) {
                        received.write(buffer, 0, n);
                        if (received.size() >= 3 && !answered) feeder.write(0x00);   // status: ready
                        answered = true;
                    }
                }
            } catch (Exception ignored) {
                // socket closed
            }
        });
        // Daemon, so a thread still blocked in read cannot keep the JVM alive after the test.
        printer.setDaemon(true);
        printer.start();
    }

    @Test
    public void connectsToPairedPrinterAndPrintsTheLabel() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = adapter.getRemoteDevice(MAC);
        shadowOf(paired).setName("GP-2120TU");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        // With this set, the shadow device enforces the connect permission. Granting it now lets
        // the first connection succeed, and denying it later makes the next connection throw.
        shadowOf(paired).setShouldThrowSecurityExceptions(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));

        // 560 dots wide at 8 dots per byte gives 70 bytes per row; with 420 rows these are the two
        // sizes the BITMAP command below declares.
        Bitmap label = Bitmap.createBitmap(560, 420, Bitmap.Config.RGB_565);
        new Canvas(label).drawColor(Color.WHITE);
        new Canvas(label).drawRect(0, 0, 8, 420, new Paint());   // one black stripe, 8 dots wide
        // start needs a host activity to launch from; the intent it starts is taken from the
        // shadow and used to build the real print screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintMainActivity.start(host, label);
        PrintMainActivity activity = Robolectric.buildActivity(PrintMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.device_list);
        TextView state = activity.findViewById(R.id.connectState);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("GP-2120TU", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Print stays hidden until a connection succeeds.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.print).getVisibility());

        // An unpaired printer found by a scan joins the list.
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        // Sent as a broadcast so the screen's discovery receiver handles it; idling the main
        // looper runs that receiver before the count is checked.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // A new scan starts again from the paired printers.
        activity.findViewById(R.id.scan).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // Set up before the tap, so the printer thread is already reading when the activity
        // connects and writes through the socket the shadow device hands out.
        printerAnswersAndRecords(paired.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        list.getChildAt(0).performClick();
        // Connecting runs off the main thread, so the test polls until print shows instead of
        // idling the looper once.
        TestBackend.waitFor(() -> activity.findViewById(R.id.print).getVisibility() == View.VISIBLE);
        assertEquals("已连接", state.getText().toString());
        assertEquals("GP-2120TU", ((TextView) activity.findViewById(R.id.connectDevice)).getText().toString());

        activity.findViewById(R.id.print).performClick();
        TextView printing = activity.findViewById(R.id.printing_text);
        TestBackend.waitFor(() -> "正在打印中…".contentEquals(printing.getText()));
        String head = "\u001b!?CLS\r\nSET TEAR ON\r\nSET RESPONSE ON\r\nDIRECTION 0,0\r\nSIZE 80 mm,60 mm\r\n"
                + "GAP 0 mm,0 mm\r\nREFERENCE 0,0\r\nBITMAP 0,10,70,420,0,";
        String tail = "\r\nPRINT 1,1\r\nSOUND 2,100\r\nCASHDRAWER 1,255,255\r\n";
        // The bitmap payload is 70 × 420 = 29400 bytes between head and tail; waiting for the full
        // total means the whole job has reached the printer.
        int size = head.length() + 70 * 420 + tail.length();
        TestBackend.waitFor(() -> { synchronized (received) { return received.size() >= size; } });
        byte[] bytes = received.toByteArray();
        // ISO-8859-1 maps each byte to one char, so character offsets in head and tail equal byte
        // offsets in the stream.
        assertEquals(head, new String(bytes, 0, head.length(), StandardCharsets.ISO_8859_1));
        assertEquals(tail, new String(bytes, size - tail.length(), tail.length(), StandardCharsets.ISO_8859_1));
        // Each row: the stripe's 8 dots print (0 bits), the rest stays white.
        assertEquals(0x00, bytes[head.length()] & 0xff);
        // The second byte of the first row covers dots 8 to 15, which are all white, so every bit
        // is set.
        assertEquals(0xff, bytes[head.length() + 1] & 0xff);
        // Advances the main looper's clock by two seconds so the delayed UI work after sending,
        // which switches the label to the success text, has run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("打印成功", printing.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.printing_ok).getVisibility());

        // Back to the device list; the printer stops taking data, and a second print says it failed.
        activity.findViewById(R.id.back).performClick();
        // The print button is still used after going back, on the connection made earlier.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        // Closing the socket's sink ends the printer thread's read loop, and the activity's next
        // write fails; the screen reports this with the failure toast.
        shadowOf(paired.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink().close();
        activity.findViewById(R.id.print).performClick();
        TestBackend.waitFor(() -> "打印失败".equals(ShadowToast.getTextOfLatestToast()));

        // Without the Bluetooth permission a new connection fails and the screen says so.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // With the permission denied, the shadow device throws on connect. The screen must then
        // show the failure toast, reset the state text and hide print again.
        list.getChildAt(0).performClick();
        TestBackend.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()) && "未连接".contentEquals(state.getText()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.print).getVisibility());

        // The switch turns Bluetooth off, then asks the system to turn it on; declined, it says so.
        activity.findViewById(R.id.bluetooth_switch).performClick();
        // The first click disables the adapter directly, with no system dialog involved.
        assertFalse(adapter.isEnabled());
        activity.findViewById(R.id.bluetooth_switch).performClick();
        // Turning Bluetooth on goes through the system enable request rather than the adapter, so
        // the started intent is checked and a cancelled result is fed back.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙未打开", ShadowToast.getTextOfLatestToast());
    }

    /** Bluetooth off at the start: once the user turns it on, the paired printers show; closed, the screen lets its receivers go. */
    @Test
    public void listsPairedPrintersOnceBluetoothIsTurnedOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        BluetoothDevice paired = adapter.getRemoteDevice(MAC);
        shadowOf(paired).setName("GP-2120TU");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        // With Bluetooth off, setup makes the screen start the system enable request instead of
        // listing devices.
        PrintMainActivity activity = Robolectric.buildActivity(PrintMainActivity.class).setup().get();
        // The adapter is switched on before the OK result arrives, as the system would have done,
        // so the screen's reload finds the bonded device.
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.device_list);
        assertEquals("GP-2120TU", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // commitNow removes the fragment synchronously, so its teardown has run before receivers
        // are checked.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        // Matching on the name prefix also catches nested and anonymous receiver classes declared
        // inside the fragment, whose names begin with the fragment's name followed by a dollar
        // sign.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver().getClass().getName().startsWith(BlueConnectFragment.class.getName())));
    }
}

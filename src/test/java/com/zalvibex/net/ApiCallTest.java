/*
 * Runs the network wrapper against a local JDK HTTP server. Before each test the server starts on
 * a free loopback port and the base URL is pointed at it; one path answers with a success envelope
 * and the other with a 500. Callbacks arrive through the main looper, so the tests wait with
 * await, which idles that looper between sleeps. A last test covers the parameter builder.
 */
package com.zalvibex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {

    /**
     * Two endpoints matching the paths registered in startServer.
     */
    interface TokenService {
        @GET("token")
        Call<ServerObj<Token>> token();

        @GET("broken")
        Call<ServerObj<Token>> broken();
    }

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/token", exchange -> reply(exchange, 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"token\":\"abc\"}}"));
        server.createContext("/broken", exchange -> reply(exchange, 500, "{}"));
        server.start();
        Api.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The exact length goes out with the headers, and closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the callback has answered. */
    private static void await(AtomicReference<?> answer) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; after that the caller's assertions fail
        // on the missing answer.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void parsedServerObjReachesCallbackOnMainThreadWhileLoadingDialogShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ServerObj<Token>> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        // Given the activity and true, the call shows a loading dialog while the request runs.
        new ApiCall(activity, true).enqueue(Api.getService(TokenService.class).token(), new ApiCallBack<ServerObj<Token>>() {
            @Override
            public void onSuccess(ServerObj<Token> data) {
                thread.set(Thread.currentThread());
                result.set(data);
            }

            @Override
            public void onFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });

        // The dialog is already showing right after enqueue, before any response is processed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        assertEquals(com.calnovia.bimgis.R.layout.loading_dialog_layout, R.layout.loading_dialog_layout);
        ImageView image = loading.findViewById(R.id.loading_ImageView);
        AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
        // Twelve frames and a running state mean the spinner animation started when the dialog
        // showed.
        assertEquals(12, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());

        await(result);
        assertTrue(result.get().isValid());
        assertEquals("abc", result.get().getData().getToken());
        // Success must arrive on the main looper's thread, not on the HTTP client's thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // The dialog is dismissed once the answer has been delivered.
        assertFalse(loading.isShowing());
    }

    @Test
    public void httpErrorGoesToFailure() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        new ApiCall().enqueue(Api.getService(TokenService.class).broken(), new ApiCallBack<ServerObj<Token>>() {
            @Override
            public void onSuccess(ServerObj<Token> data) {
                throw new AssertionError("no success expected");
            }

            @Override
            public void onFailure(Throwable e) {
                failure.set(e);
            }
        });
        await(failure);
        // A non-2xx status goes to onFailure as a Retrofit HttpException that carries the status.
        assertEquals(500, ((HttpException) failure.get()).code());
    }

    @Test
    public void paramBuilderDropsNullValues() {
        HashMap<String, Object> params = ParamBuilder.create()
                .put("sceneId", "s1").put("images", null).put("floor", 2).build();
        // The size of 2 is what shows the null entry was dropped; get("images") is null whether
        // the key is missing or mapped to null.
        assertEquals(2, params.size());
        assertNull(params.get("images"));
        assertEquals(2, params.get("floor"));
    }
}

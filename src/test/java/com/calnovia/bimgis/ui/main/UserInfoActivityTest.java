/*
 * Robolectric tests of changing the avatar on the user-info screen, and of the PhotoUploader
 * beneath it. The avatar row opens a chooser dialog whose camera and album rows start capture and
 * pick intents, and the test delivers their results itself. A picked file is shown, uploaded under
 * "photo/" plus the lower-case MD5 of its absolute path, saved as the account's avatar, and the
 * screen then closes. Checks read the TestBackend's stored files, user record and request log, as
 * well as the locally cached login user. The last test drives PhotoUploader directly: photos
 * already stored pass through untouched, and a busy uploader refuses a second batch.
 */
package com.calnovia.bimgis.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.ui.main.mine.UserInfoActivity;
import com.calnovia.bimgis.utils.PhotoUploader;
import com.zalvibex.util.core.MD5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void pickedAvatarShowsUploadsToQiniuAndIsSavedWhileACancelledPickChangesNothing() throws IOException {
        backend.login("surveyor");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The screen must show the account's phone, 13800000001, somewhere in its content.
        assertNotNull(MainActivityTest.find(activity.findViewById(android.R.id.content), "13800000001"));

        // camera, then the camera is left without a photo
        activity.findViewById(R.id.avatarClick).performClick();
        row(ShadowDialog.getLatestDialog(), "拍照").performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must keep the seeded avatar key, upload no file and leave the screen
        // open.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("avatar/surveyor.png", backend.server.user("surveyor").avatar);
        assertTrue(backend.server.files().isEmpty());
        assertFalse(activity.isFinishing());

        // album: the host hands back a file
        File picked = picture(activity, "picked.png", 8);
        // The chooser dialog from the camera attempt, still the latest dialog before the album
        // pick.
        Dialog photoDialog = ShadowDialog.getLatestDialog();
        pick(activity, picked);
        assertFalse(photoDialog.isShowing());
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.hint);
        // The progress hint reads current/total, so a single file gives 1/1.
        assertEquals("上传照片中1/1", hint.getText().toString());
        ImageView avatar = activity.findViewById(R.id.avatar);
        TestBackend.waitFor(() -> avatar.getDrawable() != null);   // the picked file shows

        // The test waits for the screen to finish before reading the server, so the upload and the
        // save are done by then.
        TestBackend.waitFor(activity::isFinishing);
        // The key is built from the picked file's absolute path, the same way the upload names it.
        String key = "photo/" + MD5Util.encodeByLower(picked.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), backend.server.file(key));
        assertEquals(key, backend.server.user("surveyor").avatar);
        assertEquals(key, UserCache.getLoginUser().getAvatar());
        // The file goes straight to the upload host, not through the app's own backend.
        assertTrue(backend.server.requests().contains("POST upload-z1.qiniu.com/"));
    }

    @Test
    public void aSecondPickWhileTheFirstStillUploadsIsTheOneSaved() throws IOException {
        backend.login("surveyor");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Sizes 8 and 9 give PNGs with different bytes, so the stored file shows which pick won.
        File first = picture(activity, "first.png", 8), second = picture(activity, "second.png", 9);
        pick(activity, first);
        ShadowDialog.getLatestDialog().onBackPressed();   // leaves the upload dialog, the upload goes on
        pick(activity, second);

        // Only the second pick's key and bytes end up saved, even though the first upload was
        // still running.
        TestBackend.waitFor(activity::isFinishing);
        String key = "photo/" + MD5Util.encodeByLower(second.getAbsolutePath());
        assertEquals(key, backend.server.user("surveyor").avatar);
        assertArrayEquals(Files.readAllBytes(second.toPath()), backend.server.file(key));
    }

    @Test
    public void uploaderKeepsStoredPhotosAndIsFreeAgainAfterAStoppedBatch() throws IOException {
        backend.login("surveyor");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Each onFinish appends its URL list, so finished.get(n) holds the result of the n-th
        // completed batch.
        List<List<String>> finished = new ArrayList<>();
        PhotoUploader uploader = new PhotoUploader(new PhotoUploader.PhotoUploaderListener() {
            @Override public void onProgress(int current, int total) { }
            @Override public void onFinish(List<String> urls, int errorCount) { finished.add(urls); }
            // Returning false here ends a batch at its first failed file, which the last step
            // relies on.
            @Override public boolean onError(int index, String remotePath, String error) { return false; }
        });
        String kept = BackendServer.mediaUrl("photo/seed"), other = BackendServer.mediaUrl("photo/other");
        // only a stored photo: nothing to upload, it is the result
        assertTrue(uploader.uploadLocalPhoto(Collections.singletonList(new LocalPhoto(kept, true))));
        // Read without waiting: a batch made only of stored photos finishes inside the call
        // itself.
        assertEquals(Collections.singletonList(kept), finished.get(0));
        // a call while a batch uploads is refused and leaves that batch's stored photos alone
        File picked = picture(activity, "picked.png", 8);
        assertTrue(uploader.uploadLocalPhoto(Arrays.asList(LocalPhoto.fromFile(picked.getAbsolutePath()), new LocalPhoto(kept, true))));
        // false means the call was refused, and other must not show up in the running batch's
        // result.
        assertFalse(uploader.uploadLocalPhoto(Collections.singletonList(new LocalPhoto(other, true))));
        TestBackend.waitFor(() -> finished.size() == 2);
        // Results keep their input order: the uploaded file's key first, then the stored URL
        // exactly as given.
        assertEquals(Arrays.asList("photo/" + MD5Util.encodeByLower(picked.getAbsolutePath()), kept), finished.get(1));
        // the listener stops the batch at a failed file: the uploader takes the next one
        assertTrue(uploader.uploadPhoto(Arrays.asList(new File(picked.getParent(), "gone.png").getAbsolutePath(), picked.getAbsolutePath())));
        // gone.png is never written, so the batch fails on its first file and stops there; the
        // uploader must then report itself idle.
        TestBackend.waitFor(() -> !uploader.isUploading());
    }

    private static File picture(Activity activity, String name, int size) throws IOException {
        // Written into the activity's external DCIM folder as a size×size ARGB_8888 bitmap
        // compressed to PNG at quality 100.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar, chooses the album and plays the album's part, handing back the file. */
    private static void pick(Activity activity, File file) {
        activity.findViewById(R.id.avatarClick).performClick();
        row(ShadowDialog.getLatestDialog(), "从相册中选择").performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The file's Uri goes in the result's data, where a gallery app hands back its choice.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Finds the row showing the given text anywhere in the dialog's content view.
     */
    private static View row(Dialog dialog, String text) {
        return MainActivityTest.find(dialog.findViewById(android.R.id.content), text);
    }
}

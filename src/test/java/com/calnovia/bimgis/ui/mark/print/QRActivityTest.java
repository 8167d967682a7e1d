/*
 * A Robolectric run of the QR scanner screen, which reads the scanner view's private cameraOpen
 * field by reflection to see whether scanning is on. The package manager first reports a camera,
 * and the screen is opened through its start method. The test checks that setup asks for the
 * camera permission, that a denial keeps the camera shut and shows a toast, and that a grant opens
 * it. It also checks that stopping and restarting the screen closes and reopens the camera, and
 * that the title-right action picks an image from the album.
 */
package com.calnovia.bimgis.ui.mark.print;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.ui.common.QRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the scanner screen asks for the camera, scans while shown, and opens the album. */
@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    /**
     * One permission array serves both the shadow grant and the permission callbacks, so both name
     * the same permission.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void scansWithCameraPermissionWhileShownAndOpensAlbum() {
        // The package manager is made to report a camera before the screen is built, so setup can
        // go on to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QRActivity.start(host);
        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        QRActivity activity = controller.get();
        Object scanner = activity.findViewById(R.id.zXingView);
        // Robolectric records requestPermissions as a started intent with this action, so setup
        // alone has already asked for the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ReflectionHelpers.getField(scanner, "cameraOpen"));
        // a result delivered before the album was ever opened (the screen was recreated meanwhile) is ignored
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));

        // Refused: no scanning, and the screen asks for the permission.
        activity.onRequestPermissionsResult(2455, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows this toast and leaves the camera shut.
        assertEquals("请授予必要的权限", ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.getField(scanner, "cameraOpen"));

        // The shadow grant comes before the callback, so permission checks the screen makes
        // afterwards see the camera granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(2455, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ReflectionHelpers.getField(scanner, "cameraOpen"));
        // Pausing and stopping closes the camera and resuming opens it again, so the camera is
        // open only while the screen is shown.
        controller.pause().stop();
        assertFalse(ReflectionHelpers.getField(scanner, "cameraOpen"));
        controller.start().resume();
        assertTrue(ReflectionHelpers.getField(scanner, "cameraOpen"));

        activity.findViewById(R.id.tv_TitleRight).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
    }
}

package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.app.Application;

/**
 * Screen helpers of the sketch pad. Its classes read display metrics and dimensions where no
 * Context is at hand, through the running Application.
 */
public class ScreenUtils {

    /** The running Application, found by reflection ("反射") on ActivityThread.currentApplication(). */
    public static Application getAppLicationByFanshe() {
        try {
            // currentApplication is static, so invoke takes a null receiver. A null result is
            // returned as it is.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            // Wraps a failed lookup in an unchecked exception so callers need no try block.
            throw new IllegalStateException("no running Application", e);
        }
    }
}

/*
 * Finds an activity's focused view and shows or hides the soft keyboard for it through the input
 * method manager.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for the view that has the focus in the activity's window.
 */
public class KeyBoardUtil {

    public static void showKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        imm.showSoftInput(focusedView(activity), InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView(activity).getWindowToken(), 0);
    }

    private static View focusedView(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view is used instead, so both methods always have a view
        // and hideKeyBoard has a window token.
        return view != null ? view : activity.getWindow().getDecorView();
    }
}

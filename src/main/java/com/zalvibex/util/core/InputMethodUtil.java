/*
 * Static soft-keyboard helpers that get the input method manager from the given view's context.
 * The hide methods use the view's window token, so they act only on a view attached to a window.
 */
package com.zalvibex.util.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class InputMethodUtil {
    private InputMethodUtil() {
        throw new UnsupportedOperationException();
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the view's window when an input method is active.
     */
    public static void closeInputMethodIfVisible(View view) {
        if (view == null) return;
        InputMethodManager imm = imm(view);
        // isActive() skips the hide when no input method is active; forceCloseInputMethod makes
        // the call regardless.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void forceCloseInputMethod(View view) {
        if (view == null) return;
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void moveCursorToEnd(EditText editText) {
        // Puts the caret after the last character, e.g. at index 3 for "abc".
        editText.setSelection(editText.getText().length());
    }

    public static void showInputMethodFromAnchor(View view) {
        // Focus is requested first because the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

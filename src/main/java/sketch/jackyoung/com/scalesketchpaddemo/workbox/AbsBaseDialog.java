package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the sketch pad's dialogs: the content is the layout getLayoutResId() names, set up by
 * initView() when the dialog is first created. Subclasses may place the window at the bottom and
 * widen it to the screen's width or to the whole screen.
 */
public abstract class AbsBaseDialog extends Dialog {

    private boolean atBottom;
    private boolean fullScreenWidth;
    private boolean fullScreen;

    public AbsBaseDialog(Context context) {
        super(context);
    }

    public AbsBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Setting the content resets a floating window's size, so the placement is applied after it.
        applyWindowPlacement();
        initView();
    }

    /**
     * The setters may run before onCreate. The flags are stored, and onCreate applies them again
     * after the content is set.
     */
    protected void setAtBottom() {
        atBottom = true;
        applyWindowPlacement();
    }

    protected void setFullScreenWidth() {
        fullScreenWidth = true;
        applyWindowPlacement();
    }

    protected void setFullScreen() {
        fullScreen = true;
        applyWindowPlacement();
    }

    private void applyWindowPlacement() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The flags are never cleared, so once set a placement stays for the life of the dialog.
        if (atBottom) {
            window.setGravity(Gravity.BOTTOM);
        }
        if (fullScreen || fullScreenWidth) {
            // Removes the window background's padding, which would otherwise leave a margin around
            // full-width content.
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Both flags give full width; only fullScreen also fills the height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Builds a menu dialog from a list of strings, with one full-width TextView row per string stacked
 * vertically. Each row is tagged with its position under R.id.bottomDialogIndex. One shared click
 * listener reads that tag and passes the index and text to the OnClickListener set by
 * setOnClickListener. The dialog does not dismiss itself on click. After the content is set, the
 * window is stretched to the display width and placed at the bottom.
 */
package com.calnovia.bimgis.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;

public class BottomDialog extends Dialog {

    /**
     * Null until setOnClickListener is called; row taps before then are ignored.
     */
    private OnClickListener mInterface;

    public BottomDialog(Context context, String... itemTexts) {
        super(context, R.style.AppDialog);

        // Lists that Checker.isEmpty reports as empty are rejected with
        // UnsupportedOperationException, so at least one item is needed.
        if (Checker.isEmpty(itemTexts))
            throw new UnsupportedOperationException();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Both sizes come out of dimension resources already in pixels, which is why the text size
        // is applied with COMPLEX_UNIT_PX.
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.w110dp);
        int itemTextSize = context.getResources().getDimensionPixelSize(R.dimen.w30dp);
        int itemTextColor = Color.parseColor("#333333");
        // The stored tag maps a tapped row back into itemTexts; tapping the second row gives
        // onClick(1, itemTexts[1]).
        View.OnClickListener listener = v -> {
            if (mInterface == null) return;
            int index = (int) v.getTag(R.id.bottomDialogIndex);
            mInterface.onClick(index, itemTexts[index]);
        };
        for (int i = 0; i < itemTexts.length; i++) {
            String itemText = itemTexts[i];
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            textView.setTextColor(itemTextColor);
            textView.setText(itemText);
            textView.setBackgroundResource(R.drawable.bg_top_line_ccc);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            textView.setOnClickListener(listener);
            textView.setTag(R.id.bottomDialogIndex, i);
            linearLayout.addView(textView, layoutParams);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(linearLayout, layoutParams);

        // Runs after setContentView in the constructor. It returns early without resizing when the
        // window manager or the window is null, which leaves the default size and position.
        uiFix();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mInterface = onClickListener;
    }

    private void uiFix() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        Display display = windowManager.getDefaultDisplay();
        Window window = getWindow();
        if (window == null) return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        Point point = new Point();
        display.getSize(point);
        // Uses the display's full pixel width from getSize, so rows span the screen edge to edge.
        layoutParams.width = point.x;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnClickListener {
        void onClick(int index, String text);
    }
}

/*
 * Shows a full-width dialog anchored to the bottom where the user picks a stroke, a colour and a
 * room transparency, and on save forwards all three to a DrawWallListener. The type string decides
 * the title and whether the transparency row or the colour row is visible. The type is stored in a
 * static field, so it is shared by every instance. setTitle runs both from setType and at the end
 * of initView, so the type can be set before or after the views exist.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import sketch.jackyoung.com.scalesketchpaddemo.R;

public class StyleDialog extends AbsBaseDialog {
    /**
     * Static: a type set through any instance is what the next setTitle of every instance reads.
     */
    private static String dialogType = "ROOM";
    private TextView title;
    private LinearLayout llAlpha;
    private LinearLayout llColor;
    /**
     * Positions start at 0 and alpha at fully opaque, so saving without touching a control sends
     * 0, 0, 255.
     */
    private int strokePosition = 0;
    private int colorPosition = 0;
    private int roomAlpha = 255;
    private DrawWallListener drawWallListener;

    /**
     * This constructor skips init(), so the dialog is neither moved to the bottom nor widened.
     */
    public StyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public StyleDialog(Context context, String type) {
        super(context);
        StyleDialog.dialogType = type;
        init();
    }

    private void init() {
        setAtBottom();
        setFullScreenWidth();
    }

    public void setType(String type) {
        StyleDialog.dialogType = type;
        setTitle();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_path_view_style;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.tv_title);
        llAlpha = findViewById(R.id.ll_alpha);
        llColor = findViewById(R.id.ll_color);
        SeekBar seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the slider: for progress 0 to 100, 0 gives 255, 50 gives 127 (127.5
                // truncated), and 100 gives 0.
                roomAlpha = (int) ((1 - progress / 100.0)*255);
                Log.i("Info","=============roomAlpha="+roomAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Close dismisses without notifying the listener, so choices made in that session are not
        // reported.
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Save reports the current values even when none changed; with no listener it only
        // dismisses.
        ImageView ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawWallListener!=null){
                    drawWallListener.strokeColorAlphaChanged(strokePosition,colorPosition,roomAlpha);
                }
                dismiss();
            }
        });

        RadioGroup rgStroke = findViewById(R.id.rg_stroke);
        RadioGroup rgColor = findViewById(R.id.rg_color);
        rgStroke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the checked child's index within the group rather than its view id; if no
                // child matches, the previous position stays.
                for (int index = 0; index < group.getChildCount(); index++) {
                    if (group.getChildAt(index).getId() == checkedId) {
                        strokePosition = index;
                    }
                }
            }
        });
        rgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int index = 0; index < group.getChildCount(); index++) {
                    if (group.getChildAt(index).getId() == checkedId) {
                        colorPosition = index;
                    }
                }
            }
        });
        setTitle();
    }

    /**
     * Does nothing while the views are not yet found. TEXT changes only the title and leaves both
     * rows as the previous type left them; an unknown type changes nothing.
     */
    public void setTitle() {
        if (title != null) {
            // Compares contents, so a type built at runtime matches as well as a literal.
            if ("ROOM".equals(dialogType)) {
                title.setText("绘制房间");
                llAlpha.setVisibility(View.VISIBLE);
                llColor.setVisibility(View.GONE);
            } else if ("TEXT".equals(dialogType)) {
                title.setText("文字编写");
            }else if ("WALL".equals(dialogType)) {
                llAlpha.setVisibility(View.GONE);
                llColor.setVisibility(View.VISIBLE);
                title.setText("绘制墙");
            }
        }
    }

    public interface DrawWallListener{
        void strokeColorAlphaChanged(int strokePosition,int colorPosition,int alpha);
    }

    public void setDrawWallListener(DrawWallListener drawWallListener) {
        this.drawWallListener = drawWallListener;
    }
}

/*
 * Shows a full-screen, bottom-anchored dialog where the user types text and picks a size and a
 * colour from two radio groups. Tapping the confirm image hands the text, size and colour to a
 * TextChangeLisner callback. The constructor stores the starting values and calls init. initView,
 * an AbsBaseDialog override, wires the listeners and preselects the buttons whose index matches
 * the starting size and colour in PointPath's arrays. chooseTextSize and chooseColor are shared
 * state: the radio listeners overwrite them and the confirm handler reads them. A global-layout
 * listener scrolls the root layout while the soft keyboard covers the window.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import sketch.jackyoung.com.scalesketchpaddemo.R;

public class TextInputDialog extends AbsBaseDialog{

    private Context mContext;
    private EditText et_input;
    private TextView tv_content;
    /**
     * Holds an entry of PointPath.mTextColors once the user picks a colour; until then, the value
     * passed to the constructor.
     */
    private int chooseColor;
    /**
     * Holds an entry of PointPath.mPenStrock once the user picks a size; until then, the
     * strokeWidth passed to the constructor.
     */
    private int chooseTextSize;
    private RadioGroup rg_stroke;
    private RadioGroup rg_color;
    private String content;
    private TextChangeLisner textChangeLisner;
    /**
     * Largest y window coordinate seen for the style radio group while the keyboard is up. It only
     * grows, so later layout passes scroll against the same anchor.
     */
    private int firstLocation;

    public TextInputDialog(Context context, String content, int chooseColor, int strokeWidth, TextChangeLisner textChangeLisner) {
        super(context);
        this.mContext = context;
        this.chooseColor = chooseColor;
        this.content = content;
        this.chooseTextSize = strokeWidth;
        this.textChangeLisner = textChangeLisner;
        init();
    }

    private void init() {
        setFullScreen();
        setAtBottom();
    }

    public TextInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_text_input;
    }

    @Override
    protected void initView() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootview);
        RadioGroup rg_style = (RadioGroup) findViewById(R.id.rg_style);
        rg_stroke = (RadioGroup) findViewById(R.id.rg_stroke);
        rg_color = (RadioGroup) findViewById(R.id.rg_color);
        ImageView iv_sure = (ImageView) findViewById(R.id.iv_sure);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ImageView iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
        iv_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_input.setText("");
                tv_content.setText("");
            }
        });
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.hideKeyBoard((Activity) mContext);
                dismiss();
            }
        });
        // Runs after the views above are assigned, which it needs. It also runs before the radio
        // listeners below are attached, so preselecting buttons does not fire them.
        intRgChooseBaseDate();
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is set from the input and read back, so the callback gets exactly
                // the typed text. The keyboard is hidden only when a callback exists, but dismiss
                // always runs.
                tv_content.setText(et_input.getText().toString());
                if (textChangeLisner != null) {
                    textChangeLisner.textChangeContent(tv_content.getText().toString(), chooseTextSize, chooseColor);
                    KeyBoardUtil.hideKeyBoard((Activity) mContext);
                }
                dismiss();
            }
        });
        rg_stroke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is turned into a child position j, and the size is taken at that
                // index. Button order in the layout must match mPenStrock: checking the third
                // button picks mPenStrock[2]. If no child has the id, the size stays unchanged.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (radioGroup.getChildAt(j).getId() == i) {
                        chooseTextSize = PointPath.mPenStrock[j];
                    }
                }
            }
        });
        rg_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (radioGroup.getChildAt(j).getId() == i) {
                        chooseColor = PointPath.mTextColors[j];
                    }
                }
            }
        });
        rg_style.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the first two children act: the first shows the keyboard and the second
                // hides it.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (radioGroup.getChildAt(j).getId() == i && j == 0) {
                        KeyBoardUtil.showKeyBoard((Activity) mContext);
                    } else if (radioGroup.getChildAt(j).getId() == i && j == 1) {
                        KeyBoardUtil.hideKeyBoard((Activity) mContext);
                    }
                }
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors each edit into the preview view.
                tv_content.setText(editable.toString());
            }
        });

        et_input.requestFocus();
        //在给最外层布局添加监听器 一旦键盘弹起 布局会变化 监听到布局的变化 让布局滚动 显示输入框
        controlKeyboardLayout(rootView, rg_style);

        KeyBoardUtil.showKeyBoard((Activity) mContext);
    }


    private void intRgChooseBaseDate() {
        // Matches by exact equality. If no entry matches, no button is checked. If several match,
        // each is checked in turn and the RadioGroup keeps the last.
        for (int i = 0; i < PointPath.mPenStrock.length; i++) {
            if (chooseTextSize == PointPath.mPenStrock[i]) {
                RadioButton radioButton = (RadioButton) rg_stroke.getChildAt(i);
                radioButton.setChecked(true);
            }
        }
        for (int i = 0; i < PointPath.mTextColors.length; i++) {
            if (chooseColor == PointPath.mTextColors[i]) {
                RadioButton radioButton = (RadioButton) rg_color.getChildAt(i);
                radioButton.setChecked(true);
            }
        }
        // The fixed prompt string is not copied into the views, so only real earlier text is
        // prefilled.
        if (!content.equals("点击输入文字")) {
            tv_content.setText(content);
            et_input.setText(content);
        }
    }

    /**
     * 控制键盘弹起时布局滚动的方法
     * 监听最外层布局发生的变化，这里对布局的高度和底部控件的高度做出判断
     *
     * @param root            最外层布局，需要监听键盘高度做出改变的布局
     * @param scrollToView    最底部的控件 显示光标的地方
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取root在窗体的可视区域
                Rect rect = new Rect();
                // The visible frame's bottom edge, subtracted from the root view height, gives the
                // height covered by the keyboard.
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // The scroll equals firstLocation plus the group height plus the w30dp margin
                    // in pixels, minus rect.bottom. For example, 1500 + 120 + 60 - 1200 gives
                    // scrollTo(0, 480), which moves content up so the group sits above the
                    // keyboard.
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
                    scrollToView.getLocationInWindow(location);

                    // Keeps the first, unscrolled position. Once root scrolls, getLocationInWindow
                    // reports a smaller y, which would shrink the offset on the next pass.
                    if (firstLocation < location[1]) {
                        firstLocation = location[1];
                    }
                    Log.i("Info","==========firstLocation=" + firstLocation);
                    //scrollToView底部的坐标(y+height)
                    float srollViewEndY = firstLocation + scrollToView.getHeight() + getContext().getResources().getDimension(R.dimen.w30dp);
                    //scrollToView底部坐标与可视区域底部的距离
                    int distanceToEnd = (int) (srollViewEndY - rect.bottom);

                    //计算root滚动高度，使scrollToView在可见区域的底部
                    root.scrollTo(0, distanceToEnd);

                }else{

                    //键盘隐藏时root滚动到原始位置
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Replaces the callback. With null, confirm neither reports nor hides the keyboard.
     */
    public void setTextChangeLisner(TextChangeLisner textChangeLisner) {
        this.textChangeLisner = textChangeLisner;
    }

    public interface TextChangeLisner {
        /**
         * textStroke receives chooseTextSize and color receives chooseColor.
         */
        void textChangeContent(String content, int textStroke, int color);
    }
}

/*
 * Drives an on-screen keypad for entering a room password of up to four digits. Each digit key is
 * handled through onTouch: a press records the digit, plays its sound and shows a popup above the
 * key with the digit drawn as an image. Release hides that popup after a short delay and appends
 * the digit to the entry text, but only if the finger is still over the key. The clear button, the
 * submit button and every key respond only while canInput is true, and setCanInput also switches
 * the submit button's image. numTextToImg turns a number into a span of digit images for the
 * popup.
 */
package galsalia.tv.sntv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.tools.Utils;

/**
 * @function:虾米房间，输入房密码页面
 */
public class InputNumView implements View.OnTouchListener {
    // 视图
    private ViewGroup root_view;
    // 数字0--9
    private View[] v_num;
    // 输入的数字
    private TextView tv_num;
    // 提交,清除
    private View v_submit, v_clear;
    // 弹出窗口
    private SDpopupWindow pop_num;
    // 弹出数字
    private TextView tv_pop_num;
    // 输入的数
    private int num;
    // 是否能输入
    private boolean canInput = true;
    // 弹出
    private Handler handler;
    // 弹出框的大小
    private int width;
    // 确定监听
    private View.OnClickListener onClick;
    // 家在上下文
    private Context context;

    public InputNumView(ViewGroup v, Context context) {
        this.context = context;
        handler = new Handler();
        root_view = v;
        // The index equals the digit shown on the key, so v_num[0] is the 0 key.
        v_num = new View[10];
        v_num[0] = root_view.findViewById(R.id.unique_num_input_num0);
        v_num[1] = root_view.findViewById(R.id.unique_num_input_num1);
        v_num[2] = root_view.findViewById(R.id.unique_num_input_num2);
        v_num[3] = root_view.findViewById(R.id.unique_num_input_num3);
        v_num[4] = root_view.findViewById(R.id.unique_num_input_num4);
        v_num[5] = root_view.findViewById(R.id.unique_num_input_num5);
        v_num[6] = root_view.findViewById(R.id.unique_num_input_num6);
        v_num[7] = root_view.findViewById(R.id.unique_num_input_num7);
        v_num[8] = root_view.findViewById(R.id.unique_num_input_num8);
        v_num[9] = root_view.findViewById(R.id.unique_num_input_num9);

        // Only the digit keys use the touch listener, so press and release can be told apart;
        // clear and submit use plain click listeners.
        for (int i = 0; i < v_num.length; i++) {
            v_num[i].setOnTouchListener(this);
        }
        tv_num = (TextView) root_view.findViewById(R.id.unique_num_input_text);
        v_submit = root_view.findViewById(R.id.unique_num_input_btn_submit);
        v_clear = root_view.findViewById(R.id.unique_num_input_btn_clear);
        // 清除
        v_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canInput) {
                    tv_num.setText("");
                }
            }
        });
        pop_num = new SDpopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置样式
        pop_num.setAnimationStyle(0);
        pop_num.setContentView(R.layout.unique_num_pop);
        // 弹出
        tv_pop_num = (TextView) pop_num.findViewById(R.id.unique_num_pop_text);
        // Converts 50dp to pixels with the display density; at density 2.0 this gives 100px, which
        // becomes the popup text's width and height.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        tv_pop_num.setWidth(width);
        tv_pop_num.setHeight(width);
        // 密码确认
        v_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing while input is disabled or no listener has been set.
                if (canInput)
                    if (onClick != null) {
                        onClick.onClick(v);
                    }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while input is enabled consumes the whole gesture, so this view keeps
        // receiving the release. Returning false when disabled makes a key ignore the touch.
        if (canInput) {
            // Coordinates are relative to the touched key, and the release branch uses them to
            // check whether the finger is still inside the key.
            int touch_x = (int) event.getX();
            int touch_y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.unique_num_input_num1:
                            num = 1;
                            Utils.playSound(context, R.raw.unique_input_1);
                            break;
                        case R.id.unique_num_input_num2:
                            num = 2;
                            Utils.playSound(context, R.raw.unique_input_2);
                            break;
                        case R.id.unique_num_input_num3:
                            num = 3;
                            Utils.playSound(context, R.raw.unique_input_3);
                            break;
                        case R.id.unique_num_input_num4:
                            num = 4;
                            Utils.playSound(context, R.raw.unique_input_4);
                            break;
                        case R.id.unique_num_input_num5:
                            num = 5;
                            Utils.playSound(context, R.raw.unique_input_5);
                            break;
                        case R.id.unique_num_input_num6:
                            num = 6;
                            Utils.playSound(context, R.raw.unique_input_6);
                            break;
                        case R.id.unique_num_input_num7:
                            num = 7;
                            Utils.playSound(context, R.raw.unique_input_7);
                            break;
                        case R.id.unique_num_input_num8:
                            num = 8;
                            Utils.playSound(context, R.raw.uninque_inputnum_1);
                            break;
                        case R.id.unique_num_input_num9:
                            num = 9;
                            Utils.playSound(context, R.raw.uninque_inputnum_2);
                            break;
                        case R.id.unique_num_input_num0:
                            num = 0;
                            Utils.playSound(context, R.raw.uninque_inputnum_3);
                            break;
                    }
                    tv_pop_num.setText(numTextToImg(context, num, 0));
                    // The popup's left edge sits at the key's horizontal centre. The vertical
                    // offset raises it by the key height plus its own size, minus 20. For example,
                    // with a 120px key and a 100px popup, the offset is -200, so the popup's
                    // bottom overlaps the key's top by 20px.
                    pop_num.showAsDropDown(v, v.getWidth() / 2, -(v.getHeight() + width) + 20);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The 150ms delay keeps the digit popup visible briefly even after a very
                    // quick tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop_num.dismiss();
                        }
                    }, 150);
                    // 抬起点在按键范围内时追加数字
                    int width = v.getWidth();
                    int height = v.getHeight();
                    if (touch_x >= 0 && touch_y >= 0 && touch_x <= width
                            && touch_y <= height) {
                        String text_num = tv_num.getText().toString()
                                .trim();
                        // A lone "0" is treated as empty, so the next digit replaces it: "0"
                        // followed by 5 gives "5", not "05".
                        if (text_num.equals("0")) {
                            text_num = "";
                        }
                        // Caps the entry at four characters; a fifth press leaves "1234" unchanged
                        // but still plays its sound and shows the popup.
                        if (text_num.length() < 4) {
                            text_num = text_num + num;
                        }
                        tv_num.setText(text_num);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
            }

            return true;
        }
        return false;
    }

    /**
     * 获得输入框内容
     */
    public String getNum() {
        // Returns the entry text with surrounding whitespace trimmed; an empty entry gives "".
        return tv_num.getText().toString().trim();
    }

    /**
     * 设置密码框是否能输入
     */
    public void setCanInput(boolean can_input) {
        canInput = can_input;
        // The cast requires the submit view in the layout to be an ImageButton.
        ImageButton ib = (ImageButton) v_submit;
        //密码可以输入(显示可点击的提交按钮)
        if (can_input) {
            ib.setBackgroundResource(R.drawable.unique_input_submit_btn);
        } else {
            ib.setBackgroundResource(R.drawable.unique_input_submit_hui);
        }
    }

    /**
     * 设置点击监听
     *
     * @param onClick
     */
    public void setOnSubmitListener(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * 设置默认数字
     *
     * @param num
     */
    public void setInputNum(String num) {
        // Sets the text without checks, so a default of four or more characters blocks further
        // digits until the clear button is used.
        tv_num.setText(num);
    }

    /**
     * 设置弹出框显示
     *
     * @param context
     * @param num
     * @param text_size
     * @return
     */
    public SpannableString numTextToImg(Context context, int num, int text_size) {
        // Each character is parsed as a single digit, so num must be zero or positive. Digit 0
        // falls to the default branch.
        String str = new String(num + "");
        SpannableString spannable = new SpannableString(str);
        for (int i = 0; i < str.length(); i++) {
            int n = Integer.valueOf(str.substring(i, i + 1));
            Drawable drawable;
            switch (n) {
                case 1:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num1);
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num2);
                    break;
                case 3:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num3);
                    break;
                case 4:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num4);
                    break;
                case 5:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num5);
                    break;
                case 6:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num6);
                    break;
                case 7:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num7);
                    break;
                case 8:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num8);
                    break;
                case 9:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num9);
                    break;
                default:
                    drawable = context.getResources().getDrawable(
                            R.drawable.unique_num0);
                    break;
            }
            // A non-zero text_size fixes the height and scales the width to keep the aspect ratio.
            // For example, a 30x60 drawable with text_size 40 gets bounds 20x40. With 0, as passed
            // from onTouch, the intrinsic size is kept.
            if (text_size != 0) {
                int w = (int) (drawable.getIntrinsicWidth()
                        * (float) (text_size) / (float) drawable
                        .getIntrinsicHeight());
                drawable.setBounds(0, 0, w, text_size);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            ImageSpan imageSpan = new ImageSpan(drawable,
                    ImageSpan.ALIGN_BOTTOM);
            // Each span covers exactly one character, so the visible digit is replaced by its
            // image.
            spannable.setSpan(imageSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

}

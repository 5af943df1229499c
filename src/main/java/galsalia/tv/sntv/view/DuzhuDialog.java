/*
 * Dialog for choosing a bet amount per stake. The minus and plus buttons move the amount within 1
 * to 100, and the confirm button dismisses the dialog. The dismiss listener reports the current
 * amount through OnNumEnterListener on every dismissal, including one that follows a back-key
 * cancel; a cancel also reaches the optional cancel listener. show seeds the amount and the player
 * count, and each button press rewrites the rule text from them.
 */
package galsalia.tv.sntv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

public class DuzhuDialog implements View.OnClickListener {

    // 减,加,确定按钮
    private Button btn_jian, btn_jia, btn_ent;
    // 金钱,规则
    private TextView tv_bet, tv_guize;
    // 对话框
    private Dialog dialog;
    // 当前倍数
    private int num = 10;
    // 人数
    private int player = 0;
    // 监听
    private DialogInterface.OnCancelListener onCancelListener;


    public DuzhuDialog(Context context) {
        dialog = new Dialog(context, 1);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_duzhu);
        btn_jian = (Button) dialog.findViewById(R.id.dialog_duzhu_jian);
        btn_jia = (Button) dialog.findViewById(R.id.dialog_duzhu_jia);
        btn_ent = (Button) dialog.findViewById(R.id.dialog_duzhu_btn);
        tv_bet = (TextView) dialog.findViewById(R.id.dialog_duzhu_bet);
        tv_guize = (TextView) dialog.findViewById(R.id.dialog_duzhu_guize);
        btn_ent.setOnClickListener(this);
        btn_jia.setOnClickListener(this);
        btn_jian.setOnClickListener(this);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
            }
        });

        // Runs on every dismissal, both from the confirm button and from a back-key cancel, so the
        // listener gets num even when the user backs out.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (l != null) {
                    l.OnNumEnter(num);
                }
            }
        });
    }

    /**
     * 设置监听
     *
     * @param onCancelListener
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Sets the starting amount without clamping it, so a value outside 1..100 is shown as given
     * until a plus or minus press corrects it.
     */
    public void show(int num, int player) {
        this.num = num;
        this.player = player;
        tv_bet.setText(num + "");
        tv_guize.setText("每注不超过" + 100 + "金币，点数总和最大的通吃。");
        dialog.show();
    }

    private OnNumEnterListener l;

    public interface OnNumEnterListener {
        /**
         * 确定时
         *
         * @param num
         */
        void OnNumEnter(final int num);
    }

    public void setOnNumEnterListener(OnNumEnterListener l) {
        this.l = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Steps by 1 up to 10 and by 10 above it; for example 10 becomes 9, 20 becomes 10, 15
            // becomes 5, and 1 becomes 0, which is then raised back to 1.
            case R.id.dialog_duzhu_jian:
                if (num <= 10)
                    num--;
                else
                    num -= 10;
                if (num < 1)
                    num = 1;
                tv_bet.setText(num + "");
                break;

            case R.id.dialog_duzhu_jia:
                // Steps by 1 below 10 and by 10 from 10 up; for example 9 becomes 10, 10 becomes
                // 20, and 95 becomes 105, which is capped at 100.
                if (num < 10)
                    num++;
                else {
                    num += 10;
                    if (num > 100)
                        num = 100;
                }
                tv_bet.setText(num + "");
                break;

            case R.id.dialog_duzhu_btn:
                dialog.dismiss();
                break;
        }
        // Runs after every button, confirm included; with player 4 and num 20 it shows winnings of
        // (4 - 1) * 20 = 60.
        tv_guize.setText("规则：每注" + num + "金币，点数总和最大的通吃" + ((player - 1) * num) + "金币");
    }


}

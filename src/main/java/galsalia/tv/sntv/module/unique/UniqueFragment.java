/*
 * Drives the unique-number guessing screen. It shows a loading dialog and fetches the current
 * round on a worker thread through ServerAPI; the main-thread handler then fills either the winner
 * panel or the guessing panel from the resulting Unique. While guessing is open, a one-second
 * Runnable keeps a countdown to 23:00 on screen, and the input view submits numbers through
 * uploadNum. The upload thread plays a sound and reports the result; on success the handler raises
 * the per-round guess count kept in ShareData. Worker threads write unique and tishi_msg, and the
 * handler reads them after the matching message arrives.
 */
package galsalia.tv.sntv.module.unique;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.Unique;
import galsalia.tv.sntv.module.web.CDTVWebActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.DialogNoTitleOneBtn;
import galsalia.tv.sntv.view.DialogNoTitleTwoBtn;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.InputNumView;

/**
 * 类名：UniqueFragment
 */

public class UniqueFragment extends Fragment {
    private HeadView hv;
    private Dialog dialog_loading;
    private Unique unique;
    private InputNumView input_view;
    private DialogNoTitleTwoBtn dialog_no_titile_2btn;
    private String tishi_msg;
    private DialogNoTitleOneBtn dialog_no_titile_1btn;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init builds the views, toast and dialogs that headview, the loading
        // dialog and the handler use, and the loading dialog is shown before getData, so the
        // handler has a dialog to dismiss.
        init();
        headview();
        diolog_loading();
        getData();
        getMoreGuess();
        showInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Begins a Umeng duration event; onStop ends the same event id, so the measured span
        // covers the time the fragment is started.
        MobclickAgent.onEventBegin(getActivity(), "tvyyl_dywe_main");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onEventEnd(getActivity(), "tvyyl_dywe_main");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; init later looks up the views through getView,
        // which is why init runs from onActivityCreated and not here.
        View v=inflater.inflate(R.layout.unique,null);
        return v;
    }

    private void init() {
        input_view=new InputNumView((ViewGroup) getView().findViewById(R.id.nuique_num_input_view),getActivity());
        // Input stays disabled until setView finds the round open for guessing (open is 0).
        input_view.setCanInput(false);
        hv=new HeadView((ViewGroup) getView().findViewById(R.id.unique_hv));
        v_guess=getView().findViewById(R.id.unique_bottom);
        tv_info=(TextView) getView().findViewById(R.id.unique_info);
        tv_prize=(TextView) getView().findViewById(R.id.unique_prize);
        tv_guess_num=(TextView) getView().findViewById(R.id.unique_bottom_guess_num);
        btn_guess_more=(Button) getView().findViewById(R.id.unique_bottom_num_more);
        tv_all_coin=(TextView) getView().findViewById(R.id.unique_bottom_gold);
        tv_time=(TextView) getView().findViewById(R.id.unique_bottom_time);

        v_prize=getView().findViewById(R.id.unique_bottom1);
        tv_prize_num=(TextView) getView().findViewById(R.id.unique_bottom1_num);
        tv_prize_user=(TextView) getView().findViewById(R.id.unique_bottom1_user);
        tv_next_time=(TextView) getView().findViewById(R.id.unique_bottom1_next_time);
        toast=Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
        v_guizhe=getView().findViewById(R.id.unique_guize);
        v_guizhe_more=getView().findViewById(R.id.unique_guizhe_more) ;
        dialog_no_titile_2btn=new DialogNoTitleTwoBtn(getActivity());
        dialog_no_titile_1btn=new DialogNoTitleOneBtn(getActivity());
    }

    private void headview() {
        hv.setTitle("独一无二");
        hv.setLeftButtonListener(new HeadView.OnEvent() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        hv.setRightButtonVisibility(View.VISIBLE);
        hv.setRightButtonText("查看奖池");
        hv.setRightButtonBackgroundResource(R.drawable.unique_head_right_btn);
        hv.setRightButtonListener(new HeadView.OnEvent() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UniquePrizePoolActivity.class));
            }
        });
    }
    private void showInfo() {
        v_guizhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unique stays null until the fetch succeeds, so taps made before then do nothing.
                if (unique == null) return;
                Intent i=new Intent(getActivity(), CDTVWebActivity.class);
                i.putExtra("title","奖品详情");
                i.putExtra("url",unique.getPrizeurl());
                startActivity(i);
            }
        });
        v_guizhe_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unique == null) return;
                Intent i=new Intent(getActivity(), CDTVWebActivity.class);
                i.putExtra("title","奖品详情");
                i.putExtra("url",unique.getPrizeurl());
                startActivity(i);
            }
        });
        tv_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unique == null) return;
                Intent i=new Intent(getActivity(), CDTVWebActivity.class);
                // Unlike the two views above, which open prizeurl under the prize-details title,
                // this view opens infourl under the rules title.
                i.putExtra("title","规则说明");
                i.putExtra("url",unique.getInfourl());
                startActivity(i);
            }
        });
    }

    private TextView tv_d_loading;

    private void diolog_loading() {
        //数据加载
        dialog_loading = new Dialog(getActivity(), 1);
        dialog_loading.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog_loading.setContentView(R.layout.dialog_submit);
        tv_d_loading = (TextView) dialog_loading.findViewById(R.id.dialog_submit_text);
        // Touching outside cannot dismiss the dialog, but back cancels it, and cancelling finishes
        // the host activity; the same happens when the dialog is shown again during uploadNum.
        dialog_loading.setCanceledOnTouchOutside(false);
        dialog_loading.setCancelable(true);
        dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        tv_d_loading.setText("数据加载中...");
        dialog_loading.show();
    }

    private void getMoreGuess() {
        btn_guess_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UniqueGuessActivity.class));
            }
        });
    }
    private View v_guess;
    private View v_guizhe;         //统一布局上方规则
    private View v_guizhe_more;    //统一布局下方规则
    private View v_prize;     //中奖后页面显示

    private TextView tv_info;   //规则
    private TextView tv_prize;

    private TextView tv_guess_num;
    private Button btn_guess_more;
    private TextView tv_all_coin;
    private TextView tv_time;


    private TextView tv_prize_num;
    private TextView tv_prize_user;
    private TextView tv_next_time;
    private Toast toast;

    private void setView() {
        // A non-blank warning text is shown in a one-button dialog before the panels are filled.
        if(!unique.getWarninfo().trim().equals(""))
            dialog_no_titile_1btn.Show(unique.getWarninfo(),"确定",null);
        tv_info.setText(unique.getInfo());
        // An open value of 2 shows the winner panel; any other value shows the guessing panel,
        // where 0 also enables input and starts the countdown.
        if (unique.getOpen() == 2) {//中奖了
            v_prize.setVisibility(View.VISIBLE);
            v_guess.setVisibility(View.GONE);

            tv_prize_num.setText(unique.getWardnum());
            tv_prize_user.setText(unique.getWarduser());
            tv_next_time.setText(unique.getNexttime() + "");

        } else {              //无人中奖或到猜奖阶段
            v_guess.setVisibility(View.VISIBLE);
            v_prize.setVisibility(View.GONE);

            ShareData sd=new ShareData(getActivity());
            // A non-empty mines value from the server sets the guess count: it is shown, parsed
            // with Integer.valueOf, and cached together with the term number.
            if(!unique.getMines().equals("")) {
                tv_guess_num.setText(unique.getMines());
                sd.saveUniqueNum(Integer.valueOf(unique.getMines()));
                sd.saveUniqueTermnum(unique.getTermnum());
            }else {
                // With no server count, the cached count is shown only if it belongs to the same
                // term; a new term resets it, e.g. cached term A with 3 guesses and server term B
                // gives 0 and stores B.
                if (sd.getUniqueTermnum().equals(unique.getTermnum())) {
                    tv_guess_num.setText(sd.getUniqueNum() + "");
                } else {
                    sd.saveUniqueNum(0);
                    sd.saveUniqueTermnum(unique.getTermnum());
                    tv_guess_num.setText("0");
                }
            }

            tv_all_coin.setText(unique.getAwardcoin());
            if (unique.getOpen() == 0) { //猜奖中
                tv_time.setText("距今晚11点比赛结束还有" + getTime11Millis());
                // Starts the countdown ticker, which reposts itself until onDestroy removes it.
                handler.postDelayed(run_updata_time, 1000);
                input_view.setCanInput(true);
                input_view.setOnSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadNum();
                    }
                });
            } else {     //猜奖结束
                tv_time.setText("距今晚11点比赛结束还有00时00分00秒");
            }
        }

    }

    /**
     * Refreshes the countdown text and reschedules itself on the same handler every second, so it
     * never stops by itself; onDestroy's removeCallbacks ends it.
     */
    private Runnable run_updata_time = new Runnable() {
        @Override
        public void run() {
            tv_time.setText("距今晚11点比赛结束还有" + getTime11Millis());
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Message codes posted by the fetch and upload threads; the four values differ, so one handler
     * can tell them apart.
     */
    private final int GET_DATA_SUCCESS = 10001;
    private final int GET_DATA_FAIL = 10002;

    private void getData() {
        new Thread() {
            public void run() {
                ServerAPI api = new ServerAPI(getActivity());
                try {
                    // unique is written here on the worker thread, and setView reads it only after
                    // GET_DATA_SUCCESS reaches the handler.
                    unique = api.getUnique();
                    handler.sendEmptyMessage(GET_DATA_SUCCESS);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_DATA_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_DATA_FAIL);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_DATA_FAIL);
                }
            }
        }.start();
    }
    private final int UPLOAD_UNM_SUCCESS=10003;
    private final int UPLOAD_UNM_FAIL=10004;
    private void uploadNum(){
        final String num=input_view.getNum();
        // Checks run in order: empty text first, then any value above 5000; a number that passes
        // starts the upload with the loading dialog shown.
        if(num.equals("")){
            Toast.makeText(getActivity(),"请输入独一无二数字",Toast.LENGTH_LONG).show();
        }else {
            if(Integer.valueOf(num)>5000){
                Toast.makeText(getActivity(),"请输入0至5000的数字（包括0和5000）",Toast.LENGTH_LONG).show();
            }else {
                dialog_loading.show();
                new Thread() {
                    public void run() {
                        ServerAPI api = new ServerAPI(getActivity());
                        try {
                            String ret = api.uploadUnique(num);
                            JSONObject ob = new JSONObject(ret);
                            // status only picks a sound (1 cheer, 2 boo, any other value silent)
                            // and is independent of result, which alone decides success.
                            int status = ob.getInt("status");
                            if (status == 1) {//欢呼
                                Utils.playSound(getActivity(), R.raw.ysz_huanhu);
                            } else if (status == 2) {//倒彩
                                Utils.playSound(getActivity(), R.raw.ysz_daocai);
                            }
                            int result = ob.getInt("result");
                            if (result == 1) {
                                // The server's message is stored before the success code is
                                // posted, so the handler's dialog reads the new text.
                                tishi_msg = ob.getString("msg");
                                handler.sendEmptyMessage(UPLOAD_UNM_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(UPLOAD_UNM_FAIL);
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(UPLOAD_UNM_FAIL);
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(UPLOAD_UNM_FAIL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(UPLOAD_UNM_FAIL);
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Returns the time left until the next 23:00 as hours, minutes and seconds. From 23:00 onward
     * the target moves to tomorrow. Example: at 21:30:15 the gap is 1 h 29 min 45 s, giving
     * 01小时29分45秒; at 23:10:00 it is 23 h 50 min, giving 23小时50分00秒.
     */
    private String getTime11Millis() {
        Calendar calendar = Calendar.getInstance();
        long now_time = calendar.getTimeInMillis();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) date += 1;
        // E.g. 31 December at 23:30: date becomes 32, which exceeds 31, so it becomes 1 and month
        // becomes 12, which the next check turns into January of the next year.
        if (date > getCurrentMonthLastDay()) {
            date = 1;
            month += 1;
        }
        if (month > 11) {
            month = 0;
            year += 1;
        }
        // set leaves the millisecond field unchanged, so now and the target share the same
        // milliseconds and the difference is a whole number of seconds.
        calendar.set(year, month, date, 23, 0, 0);
        long week_end_time = calendar.getTimeInMillis();
        long time = week_end_time - now_time;
        int day = (int) (time / 1000 / 60 / 60 / 24);         //剩余天数
        int time1 = (int) (time - day * 24 * 60 * 60 * 1000); //除去天数剩余的毫秒数
        int hour = (int) (time1 / 1000 / 60 / 60);            //除去天数剩余的小时数
        int time2 = time1 - hour * 60 * 60 * 1000;            //除去天数，小时剩余的毫秒数
        int minute = (int) (time2 / 1000 / 60);
        int time3 = time2 - minute * 60 * 1000;
        int second = time3 / 1000;
        // Days are folded back into hours; since the target is at most a day ahead, day is 0
        // except at exactly 23:00:00, where the gap is 24 hours and the text shows 24小时.
        hour += day * 24;
        String ret = "";


        ret += hour + "小时";
        // The padding is prepended to the whole string, which at this point holds only the hour
        // part, e.g. 1小时 becomes 01小时.
        if (hour < 10) ret = "0" + ret;
        if (minute < 10)
            ret += "0" + minute + "分";
        else
            ret += minute + "分";
        if (second < 10)
            ret += "0" + second + "秒";
        else
            ret += second + "秒";

        return ret;
    }

    /**
     * Setting the day to 1 and rolling back one day wraps within the same month, because roll does
     * not change larger fields; the result is that month's last day, e.g. 28 for a non-leap
     * February.
     */
    private int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting countdown so it does not keep running after the fragment is
        // destroyed.
        handler.removeCallbacks(run_updata_time);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    dialog_loading.dismiss();
                    // The dialog is dismissed first, but the panels are filled only while the host
                    // activity exists and is not finishing, because the fetch can return after the
                    // user has left.
                    if (getActivity() == null || getActivity().isFinishing()) break;
                    setView();
                    break;
                case GET_DATA_FAIL:
                    dialog_loading.dismiss();
                    toast.setText("获取数据失败");
                    toast.show();
                    break;
                case UPLOAD_UNM_SUCCESS:
                    dialog_loading.dismiss();
                    // Only the exit button gets a listener here, and it finishes the host
                    // activity.
                    dialog_no_titile_2btn.Show(tishi_msg, "继续", "退出", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    ShareData sd=new ShareData(getActivity());
                    // Each accepted guess raises the cached count by one and shows it, and the
                    // input is cleared for the next number.
                    sd.saveUniqueNum(sd.getUniqueNum()+1);
                    tv_guess_num.setText(sd.getUniqueNum()+"");
                    input_view.setInputNum("");
                    break;
                case UPLOAD_UNM_FAIL:
                    dialog_loading.dismiss();
                    toast.setText("提交独一无二数字失败，请重试");
                    toast.show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

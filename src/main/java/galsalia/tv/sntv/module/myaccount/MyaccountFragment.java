/*
 * Shows a phone-number and password login form inside a fragment, sends the login request on a
 * worker thread and applies the result on the handler's thread. Views and preference stores are
 * set up in onActivityCreated, after onCreateView has inflated the layout. onResume then retries
 * any saved credentials through the same request path. Worker threads pass results through the
 * shared uLogin field plus a message code. The handler then saves the account data to two
 * preference stores and swaps this fragment for the logged-in fragment, or it shows a toast.
 */
package galsalia.tv.sntv.module.myaccount;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;

import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;

public class MyaccountFragment extends Fragment {

    // 页面view
    private View mView;

    private RelativeLayout rlMyInfo;
    private Button myInfoSub;
    private Button userRegister;
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private View loginView;
    private EditText etUserName;
    private EditText etUserPassword;
    private ServerAPI api;
    private UserLogin uLogin;
    private String nameStr;
    private String passStr;
    private Fragment fragment;
    private Button btForget;
    // 用于存储用户数据的SharedPreferences
    private SharedPreferences pref;
    private SharePref sharePref;
    private Toast toast;
    // 输入的手机号的格式
    private String stexStr = "^(13|15|18)[0-9]{9}$";
    private String nameAfter;
    private String passwordAfter;

    // 处理登录结果：4 为登录成功，5 为手机号或密码错误
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {

            // Relies on the worker thread having set uLogin before it sent this message; the
            // values below go into the SNTV2 preferences opened in setupView.
            case 4:
                // 登录成功后将用户的数据存放到SharedPreferences中
                pref.edit().putBoolean("login", true).commit();
                pref.edit().putString("uid", uLogin.getUid()).commit();
                pref.edit().putString("userAccount", uLogin.getPhone()).commit();
                pref.edit().putString("uuid", uLogin.getUuid()).commit();
                pref.edit().putString("key", uLogin.getKey()).commit();
                pref.edit().putString("sinaweibo", uLogin.getSinaweibo()).commit();
                pref.edit().putString("qqid", uLogin.getQqid()).commit();
                // SharePref keeps the coin, flag and profile values in its own store, separate
                // from the pref entries written just above.
                sharePref.saveInitialCoins(Integer.valueOf(uLogin.getCoin()));
                sharePref.saveInfoflag(uLogin.getInfoflag());
                sharePref.saveInviteflag(uLogin.getInviteflag());
                sharePref.saveUserName(uLogin.getNickname());
                sharePref.saveUserSex(uLogin.getGender());
                sharePref.saveUserAge(uLogin.getBirth());
                sharePref.saveUserEdu(uLogin.getUcarneer());
                SDLog.i("info", "性别:" + "----------" +uLogin.getGender());
                SDLog.i("info", "从服务器返回的sina的ID号:" + uLogin.getSinaweibo());
                mDialog.dismiss();
                // 将用户的个人数据存储到SharedPreference中
                insertDataToFile();
                mDialog.dismiss();
                // 隐藏当前页面，显示登录后的页面
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fragment = fm.findFragmentByTag(LoginActivity.class.getName());
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(MyaccountFragment.this);
                if (fragment == null) {
                    fragment = Fragment.instantiate(
                            getActivity(), LoginActivity.class.getName());
                    ft.add(R.id.common_content_frame, fragment, LoginActivity.class.getName());
                }
                // A newly added fragment is not hidden, so this show only matters for a reused
                // instance that was hidden earlier.
                if (fragment.isHidden()) {
                    ft.show(fragment);
                }

                ft.commit();
                // 输入的文本清空
                etUserName.setText("");
                etUserPassword.setText("");
                break;

            case 5:
                // 显示用户名或密码错误
                mDialog.dismiss();
                toast.setText("手机号或密码错误，请重新输入");
                toast.show();
                break;

            case 6:
                // 登录请求失败
                mDialog.dismiss();
                toast.setText("登录失败，请稍后重试");
                toast.show();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Creates the progress dialog once and reuses it, so each dismiss in the handler targets the
     * same instance that was shown.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), 1);
            mDialog.setContentView(R.layout.myinfo_login_dialog);
            mDialog.getWindow().setBackgroundDrawableResource(
                    R.color.news_dialog_bg_color);
        }
        mDialog.show();
    }

    /**
     * 将用户的各项数据保存到SharePreferences中
     */
    private void insertDataToFile() {

        // Each key gets the login field's value. When the field is null, putString with null
        // removes the key, so a profile value from an earlier account does not survive.
        if (uLogin.getNickname() != null) {
            pref.edit().putString("userName", uLogin.getNickname()).commit();
        } else {
            pref.edit().putString("userName", null).commit();
        }
        if (uLogin.getGender() != null) {
            pref.edit().putString("userSex", uLogin.getGender()).commit();
            SDLog.i("info", "性别:" + pref.getString("userSex", null));
        } else {
            pref.edit().putString("userSex", null).commit();
        }
        if (uLogin.getUaddress() != null) {
            pref.edit().putString("userAddr", uLogin.getUaddress()).commit();
        } else {
            pref.edit().putString("userAddr", null).commit();
        }
        if (uLogin.getBirth() != null) {
            pref.edit().putString("userBirth", uLogin.getBirth()).commit();
        } else {
            pref.edit().putString("userBirth", null).commit();
        }
        if (uLogin.getUcarneer() != null) {
            pref.edit().putString("userWork", uLogin.getUcarneer()).commit();
        } else {
            pref.edit().putString("userWork", null).commit();
        }
        if (uLogin.getPhone() != null) {
            pref.edit().putString("userNumber", uLogin.getPhone()).commit();
        } else {
            pref.edit().putString("userNumber", null).commit();
        }
        SDLog.i("sina微博账号:", uLogin.getSinaweibo());
        if (uLogin.getSinaweibo() != null) {
            pref.edit().putString("sinaweibo", uLogin.getSinaweibo()).commit();
        } else {
            pref.edit().putString("sinaweibo", null).commit();
        }
        if (uLogin.getQqid() != null) {
            pref.edit().putString("qqid", uLogin.getQqid()).commit();
        } else {
            pref.edit().putString("qqid", null).commit();
        }
        if (uLogin.getUserimage() != null) {
            pref.edit().putString("userHeadPic", uLogin.getUserimage()).commit();
        } else {
            pref.edit().putString("userHeadPic", null).commit();
        }
    }

    /**
     * 初始化界面视图
     */
    private void setupView() {

        // Must run after onCreateView, because mView supplies rlMyInfo. The sharePref and pref
        // objects created here are what onResume and the handler read later.
        sharePref = new SharePref(getActivity());
        rlMyInfo = (RelativeLayout) mView.findViewById(R.id.rl_myinfo_user_login_register);
        mInflater = LayoutInflater.from(getActivity());
        // Android获取一个用于操作用户登录数据的SharedPreferences对象
        pref = getActivity().getSharedPreferences("SNTV2", FragmentActivity.MODE_PRIVATE);
        getNoRegister();
    }

    /***
     * 显示登录窗口以供用户选择登录、注册或找回密码
     */
    private void getNoRegister() {
        // Inflated with no parent, so the layout params are set by hand to fill rlMyInfo before
        // the view is added.
        loginView = mInflater.inflate(R.layout.myinfo_frame_login_register, null);
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loginView.setLayoutParams(LP);
        rlMyInfo.addView(loginView);
        myInfoSub = (Button) rlMyInfo
                .findViewById(R.id.myinfo_login_sumbit);
        userRegister = (Button) rlMyInfo
                .findViewById(R.id.bt_myinfo_user_register);
        btForget = (Button) rlMyInfo
                .findViewById(R.id.bt_myinfo_forget_password);
        etUserName = (EditText) rlMyInfo
                .findViewById(R.id.et_myinfo_login_account);
        etUserPassword = (EditText) rlMyInfo
                .findViewById(R.id.et_myinfo_login_password);
        // The listeners set here read api and toast only when an event fires, and by then the next
        // two lines have created them.
        addNoRegister();
        // 实例化ServerAPI以便操作
        api = new ServerAPI(getActivity());
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
    }

    private void addNoRegister() {
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when focus leaves the field. An empty field stays silent, so
                // tabbing past a blank form shows no toast.
                if (hasFocus != true) {
                    if (!etUserName.getText().toString().matches(stexStr)) {
                        if (etUserName.getText().toString().length() > 0) {
                            toast.setText("请输入正确的手机号码");
                            toast.show();
                        }

                    }

                }

            }
        });
        // 登录提交按钮
        myInfoSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取输入的用户名和密码
                nameStr = etUserName.getText().toString();
                passStr = etUserPassword.getText().toString();
                // An empty name never matches the pattern, so it gets the phone-format toast. The
                // inner else is therefore reached only when the password is empty.
                if (nameStr.matches(stexStr)) {
                    if (nameStr.length() != 0 && passStr.length() != 0) {
                        // 显示登录中的dialog
                        showDialog();
                        // Each valid tap starts a new thread for the network call and parsing.
                        // Results reach the UI only through handler messages.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                String dologStr = api.doLogin(nameStr, passStr);
                                uLogin = api.parseLogin(dologStr);
                                SDLog.i("info", "错误的服务器返回码" + uLogin.getResult());
                                // Only "1" (success) and "0" (wrong credentials) send a message.
                                // Any other result sends nothing; an exception sends 6.
                                if (uLogin.getResult().equals("1")) {
                                    handler.sendEmptyMessage(4);
                                }
                                if (uLogin.getResult().equals("0")) {
                                    handler.sendEmptyMessage(5);
                                }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(6);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(6);
                                }
                            }

                        }.start();
                    } else {
                        toast.setText("请输入手机号和密码");
                        toast.show();
                    }
                } else {
                    toast.setText("请输入正确的手机号码");
                    toast.show();
                }

            }
        });

        // 注册按钮点击事件
        userRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击注册按钮
                Intent intent = new Intent(getActivity(),RegisterActivity.class);
                startActivity(intent);
            }
        });
        // 忘记密码
        btForget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgetPassword.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 若保存有手机号和密码，则在onResume中自动登录
     */
    @Override
    public void onResume() {
        super.onResume();
        String afterUserStr = sharePref.getInitialName();
        String afterPassStr = sharePref.getInitialPassword();
        // Both saved strings must be non-null and non-empty. The login thread blanks them after a
        // 1 or 0 result, so a definite answer stops the retry on later resumes. An exception or
        // any other result leaves them in place for the next onResume.
        if (afterUserStr != null && afterUserStr.length() > 0 && afterPassStr != null && afterPassStr.length() > 0) {
            getUserNamePasswordLogin(afterUserStr, afterPassStr);
        }
    }

    /**
     * 用保存的手机号和密码重新登录
     * @param name
     * @param password
     */
    public void getUserNamePasswordLogin(String name, String password) {
        // Copied into fields because the anonymous thread reads them. Unlike the button path, no
        // phone-format check is applied here.
        this.nameAfter = name;
        this.passwordAfter = password;
        showDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    String dologStr = api.doLogin(nameAfter, passwordAfter);
                    uLogin = api.parseLogin(dologStr);
                    if (uLogin.getResult().equals("1")) {
                        // Blanked before the message is sent, so a later onResume sees empty
                        // strings and does not log in again.
                        sharePref.saveInitialName("");
                        sharePref.saveInitialPassword("");
                        handler.sendEmptyMessage(4);
                    }
                    if (uLogin.getResult().equals("0")) {
                        sharePref.saveInitialName("");
                        sharePref.saveInitialPassword("");
                        handler.sendEmptyMessage(5);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onActivityCreated, which calls
        // setupView.
        mView = inflater.inflate(R.layout.myinfo_frame, null);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Begins a timed analytics event that onStop ends under the same id, covering the time
        // this screen is started.
        MobclickAgent.onEventBegin(getActivity(), "myaccount_tv");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onEventEnd(getActivity(), "myaccount_tv");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

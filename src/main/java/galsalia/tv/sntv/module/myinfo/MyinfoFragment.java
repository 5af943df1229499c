package galsalia.tv.sntv.module.myinfo;

import android.support.v4.app.Fragment;

// 我的页面
public class MyinfoFragment extends Fragment {
}

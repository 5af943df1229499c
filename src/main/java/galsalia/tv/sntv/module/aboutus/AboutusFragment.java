/*
 * Shows the about-us web page in a WebView. onCreateView inflates the layout. onActivityCreated
 * then runs setupView, which finds the header views and builds the URL from a timestamp and, when
 * logged in, the SharePref uid and uuid. It next runs addListener, which wires the back button,
 * configures the WebView, loads the URL and sends every link click back to that same page. onStart
 * and onStop bracket a Umeng event so its duration covers the time the page is visible.
 */
package galsalia.tv.sntv.module.aboutus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.tools.SharePref;

public class AboutusFragment extends Fragment {

    private View mView;
    private WebView mWebView;
    private ImageButton ibLeft;
    private Button btRight;
    private TextView tvTitle;
    private SharePref pref;
    /**
     * Base page address; setupView appends the query to this field in place, so each call adds to
     * the previous value.
     */
    private String about_us_url = "http://upload.app.example/aboutus.html";
    private String uid;
    private String uuid;

    private void setupView() {
        mWebView = (WebView) mView.findViewById(R.id.about_us_webView_web);
        ibLeft = (ImageButton) mView.findViewById(R.id.center_view_head_left_btn_myaccount_top);
        btRight = (Button) mView.findViewById(R.id.center_view_head_right_btn_myaccount_top);
        btRight.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) mView.findViewById(R.id.center_view_head_title_myaccount_top);
        tvTitle.setFocusable(false);
        tvTitle.setText("关于我们");
        pref = new SharePref(getActivity());
        // Current time in milliseconds, so each load requests a different URL.
        String t = System.currentTimeMillis()+"";
        if(pref.getLogin()){
            uid = pref.getUid();
            uuid = pref.getUuid();

            // For example, t=123, uid=42 and uuid=ab give aboutus.html?t=123&uid=42&uuid=ab.
            about_us_url=about_us_url+"?t="+t+"&uid="+uid+"&uuid="+uuid;
        }else{
            // Logged out: the uid and uuid parameters are kept but left empty, as in
            // ?t=123&uid=&uuid=.
            about_us_url=about_us_url+"?t="+t+"&uid="+""+"&uuid="+"";
        }
    }

    private void addListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left button closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
          mWebView.getSettings().setJavaScriptEnabled(true);
          mWebView.getSettings().setAllowFileAccess(true);
          mWebView.getSettings().setPluginsEnabled(true);
          mWebView.getSettings().setSupportZoom(true);
          mWebView.getSettings().setAppCacheEnabled(true);
          mWebView.setVerticalScrollBarEnabled(false);
          mWebView.setHorizontalScrollBarEnabled(false);

        // 載入網頁
        mWebView.loadUrl(about_us_url);
        // Set after loadUrl; returning true after reloading about_us_url means clicking any link
        // reloads the same page instead of leaving it.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(about_us_url);// 始终在本WebView中载入关于我们页面
                return true;
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        mView = inflater.inflate(R.layout.aboutus_frame, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView must come first: addListener uses the views and the URL that it assigns.
        setupView();
        addListener();
    }

    @Override
    public void onStart() {
        // Starts the "about_us_tv" event that onStop ends with the same id.
        super.onStart();
        //友盟统计关于我们
        MobclickAgent.onEventBegin(getActivity(),"about_us_tv");
    }

    @Override
    public void onStop() {
        super.onStop();
        //友盟统计关于我们
        MobclickAgent.onEventEnd(getActivity(),"about_us_tv");
    }
}

/*
 * Hosts two fragments in one container and lets the header's right button switch between them. On
 * a fresh start it adds the video home page and the HLS list, then hides the home page, so the
 * list shows first and the button reads 节目集锦. Pressing the button shows the hidden fragment, hides
 * the other one and swaps the label. After a restore, the fragments are found again by their tags.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.view.HeadView;

@SuppressLint("Recycle")
public class VideoActivity extends FragmentActivity {

	private Fragment f_video;
	private Fragment f_hls_video;
	private HeadView hv;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_frame);
		
		if (savedInstanceState != null) {
			f_video = getSupportFragmentManager().findFragmentByTag("f_video");
			f_hls_video = getSupportFragmentManager().findFragmentByTag("f_hls_video");
		}
		// On a first start, or if either tag lookup failed, both fragments are created anew, each
		// with the launching intent's extras.
		if (f_video == null || f_hls_video == null) {
		f_video = new MainpageVideoFragment();
		f_video.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.common_content_frame,f_video,"f_video").commit();
		
		f_hls_video = new VideoHlsListFragment();
		f_hls_video.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.common_content_frame,f_hls_video,"f_hls_video").commit();
		// Each change is committed as its own transaction, and the hide is committed after the two
		// adds.
		getSupportFragmentManager().beginTransaction().hide(f_video).commit();
		}
		
		headView();
		// headView has just set the label to 节目集锦, so after a restore with the home page visible
		// the label is changed to match.
		if (savedInstanceState != null && !f_video.isHidden()) {
			hv.setRightButtonText("  电视直播  ");
		}
	}
	
	/**
	 * 
	 * @Title: headView
	 *
	 * @Description: 初始化头文件
	 *
	 * @return void    返回类型
	 */
	private void headView(){
		hv = new HeadView((ViewGroup) findViewById(R.id.video_main_page_hv));
		hv.setTitle("看遂宁");
		hv.setRightButtonVisibility(View.INVISIBLE);
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_two_words);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonText("  节目集锦  ");
		hv.setRightButtonTextColor(Color.WHITE);
		hv.setRightButtonListener(new HeadView.OnEvent() {
				
				@Override
				public void onClick(View v) {
					
					// isHidden on the home page decides which fragment to show. The label flips
					// between the two texts in step with that choice.
					if(f_video.isHidden()){
						getSupportFragmentManager().beginTransaction().show(f_video).commit();
						getSupportFragmentManager().beginTransaction().hide(f_hls_video).commit();
						hv.setRightButtonText("  电视直播  ");
					}else{
						getSupportFragmentManager().beginTransaction().show(f_hls_video).commit();
						getSupportFragmentManager().beginTransaction().hide(f_video).commit();
						hv.setRightButtonText("  节目集锦  ");
					}
				}
			});
	}
	
	@Override
	protected void onDestroy() {
		getSupportFragmentManager().beginTransaction().remove(f_video);
		super.onDestroy();
	}
}

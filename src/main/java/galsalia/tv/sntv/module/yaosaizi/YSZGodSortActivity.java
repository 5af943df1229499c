/*
 * Hosts the weekly ranking screen, with this week's and last week's fragments stacked in one frame
 * and a radio group that shows one and hides the other. Both fragments get the launching intent's
 * extras as their arguments. When the activity is recreated, it reuses the fragments the fragment
 * manager restored under their tags instead of adding a second pair. The header's right button
 * forwards the same intent to YszJiangchiActivity, and onDestroy removes both fragments.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.view.HeadView;

/**
 * 上帝榜活动的activity<br/>
 * 用户可以查看上帝榜的本周和上周两个页面<br/>
 *
 */
public class YSZGodSortActivity extends FragmentActivity {
	
	/*
	 * 顶部
	 */
	private HeadView hv;
	
	/*
	 * 顶部RadioGroup
	 */
	private RadioGroup rg;
	
	/*
	 * Fragment
	 */
	
	/*
	 * 本周信息
	 */
	private YSZGodSortFragment sort_this_week;
	
	/*
	 * 上周信息
	 */
	private YSZGodSortLastFragment sort_last_week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_god_sort);
		hv = new HeadView((ViewGroup)findViewById(R.id.ysz_god_sort_head));
		hv.setTitle("周排行");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
		hv.setRightButtonText("查看奖池");
		hv.setRightButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				// The incoming intent is reused with only its target class changed, so extras such
				// as "winnum" reach YszJiangchiActivity unchanged.
				Intent i = getIntent();
				i.setClass(YSZGodSortActivity.this, YszJiangchiActivity.class);
				startActivity(i);
				
			}
		});
		
		FragmentManager fm = getSupportFragmentManager(); 
		// After recreation the fragment manager has already restored both fragments, so they are
		// looked up by the tags used in the add calls below rather than created again.
		if (savedInstanceState != null) {
			sort_this_week = (YSZGodSortFragment) fm.findFragmentByTag("this_week");
			sort_last_week = (YSZGodSortLastFragment) fm.findFragmentByTag("last_week");
		}
		// If either tag is missing, both fragments are rebuilt and added together, so the two
		// fields always refer to a matching pair.
		if (sort_this_week == null || sort_last_week == null) {
		sort_this_week = new YSZGodSortFragment();
		sort_last_week = new YSZGodSortLastFragment();
		// Both fragments read "winnum" from these arguments in init(). If the extra is absent,
		// they use 11.
		sort_this_week.setArguments(getIntent().getExtras());
		sort_last_week.setArguments(getIntent().getExtras());
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.ysz_god_sort_frame, sort_this_week, "this_week");
		ft.add(R.id.ysz_god_sort_frame, sort_last_week, "last_week");
		// Last week starts hidden, so the first screen shows only this week's ranking.
		ft.hide(sort_last_week);
		ft.commit();
		}
		rg = (RadioGroup)findViewById(R.id.ysz_god_sort_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fm = getSupportFragmentManager(); 
				FragmentTransaction ft = fm.beginTransaction();
				switch (checkedId) {
				/*
				 * 本周排行
				 */
				case R.id.ysz_god_sort_rg_rb_this_week:
					// The radio group's background drawable is swapped to mark the selected tab;
					// the show and hide calls take effect only at the commit below.
					rg.setBackgroundResource(R.drawable.ysz_god_sort_rg_bg);
					ft.show(sort_this_week);
					ft.hide(sort_last_week);
					break;
					
				/*
				 * 上周排行
				 */
				case R.id.ysz_god_sort_rg_rb_last_week:
					rg.setBackgroundResource(R.drawable.ysz_god_sort_rg_bg1);
					ft.hide(sort_this_week);
					ft.show(sort_last_week);
					break;

				// An unrecognised id commits an empty transaction and changes nothing.
				default:
					break;
				}
				ft.commit();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		FragmentManager fm = getSupportFragmentManager(); 
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(sort_this_week);
		ft.remove(sort_last_week);
		// onDestroy can run after the activity state has been saved, where commit() would throw
		// IllegalStateException, so state loss is allowed here.
		ft.commitAllowingStateLoss();
		super.onDestroy();
	}

}

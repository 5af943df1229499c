/*
 * Hosts two child fragments and switches between them with the shared header's radio group: my
 * posts and my comments for ACTION_ME, otherwise hot and new lists for the category in id.
 * newInstance stores the header view, id and tag in fields. onActivityCreated builds both children
 * and shows the left one. Each time the fragment becomes visible, it relabels the header, resets
 * the selection to the left button, sets a fresh switch listener, and registers a change listener
 * with BaoActivity's fragment that refreshes whichever child is selected.
 */
package galsalia.tv.sntv.module.bao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.view.BaoHeadView;

/** 爆料页面Fragment */
public class BaoFragment extends Fragment {

	private BaoBaseFragment fragment_right, fragment_left; // 左右的Fragment
	private BaoHeadView hv; // 公共的headview
	/**
	 * Either ACTION_ME or a category id passed on to the hot and new lists; ACTION_ALL is the
	 * default.
	 */
	private int id = ACTION_ALL; // 显示的种类
	public static final int ACTION_ALL = -10; // 显示所有种类爆料
	public static final int ACTION_ME = -11; // 显示个人内容
	private String tag; // fragment的tag

	public static BaoFragment newInstance(BaoHeadView hv, int id, String tag) {
		BaoFragment fragment = new BaoFragment();
		// Stored in fields rather than in an arguments Bundle.
		fragment.tag = tag;
		fragment.hv = hv;
		fragment.id = id;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFragment(); // 初始化Fragment
		showView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao_fragment, null);
		return v;
	}

	/** 初始化左右Fragment */
	private void initFragment() {
		if (id == ACTION_ME) { // 如果是个人
			// Child tags extend this fragment's tag, e.g. "home" becomes "home-bao" and
			// "home-comment".
			fragment_left = MyBaoFragment.newInstance(getActivity(), tag
					+ "-bao"); // 我的爆料
			fragment_right = CommentFragment.newInstance(getActivity(), tag
					+ "-comment"); // 我的评论
		} else { // 全部分类
			fragment_left = HotFragment.newInstance(getActivity(), id, tag
					+ "-hot"); // 最热
			fragment_right = NewFragment.newInstance(getActivity(), id, tag
					+ "-new"); // 最新
		}
	}

	private void showView() {
		// setHeadView can run before onActivityCreated has built the children; then nothing is
		// shown yet.
		if (fragment_left != null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.bao_fragment, fragment_left)
					.commitAllowingStateLoss();
		}
	}

	/** 设置headview */
	public void setHeadView() {
		showView(); // 显示左Fragment
		if (id == ACTION_ME) { // 如果是我的显示
			hv.getRadioButtonLeft().setText("爆料"); // 改变左右提示
			hv.getRadioButtonRight().setText("评论");
		} else {
			hv.getRadioButtonLeft().setText("最热");
			hv.getRadioButtonRight().setText("最新");
		}
		// The listener is taken off before check(), so this forced selection does not start a
		// second replace transaction; it is attached again below.
		hv.getRadioGroup().setOnCheckedChangeListener(null);
		hv.getRadioGroup().check(R.id.bao_head_rb_left);
		hv.getRadioGroup().setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.bao_head_rb_left:
							getChildFragmentManager()
									.beginTransaction()
									.replace(R.id.bao_fragment, fragment_left)
									.commitAllowingStateLoss();
							break;
						case R.id.bao_head_rb_right:
							getChildFragmentManager()
									.beginTransaction()
									.replace(R.id.bao_fragment, fragment_right)
									.commitAllowingStateLoss();
							break;
						}
					}
				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The cast below requires a BaoActivity host; the change listener it sets replaces
			// whatever listener was set before.
			setHeadView(); // 设置headview
			((BaoActivity) getActivity()).getBFragment().setCityChagenListener(
					new BaoChangeListener() {

						@Override
						public void baoChange() {
							// Refreshes only the child that matches the checked button; if none is
							// checked, nothing is refreshed.
							switch (hv.getRadioGroup()
									.getCheckedRadioButtonId()) {
							case R.id.bao_head_rb_left:
								fragment_left.refreshData();
								break;
							case R.id.bao_head_rb_right:
								fragment_right.refreshData();
								break;
							}
						}
					}); // 设置监听
		}
	}
}

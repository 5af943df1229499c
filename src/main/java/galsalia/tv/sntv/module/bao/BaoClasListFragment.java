/*
 * Shows one of two child pages, chosen by the shared header's radio buttons, for either the fixed
 * ACTION_ME kind or a type id. newInstance stores the header, id and tag in fields.
 * onActivityCreated then builds the image loader, creates both pages, shows the left one and
 * labels the header. Each time the fragment becomes visible to the user, it labels the header
 * again and registers a city listener with BFragment, which refreshes whichever page is checked.
 */
package galsalia.tv.sntv.module.bao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.view.BaoHeadView;

public class BaoClasListFragment extends Fragment {

	private BaoBaseFragment fragment_left;
	private BaoBaseFragment fragment_right;
	private BaoHeadView hv;
	private String tag;
	private int id = ACTION_ALL;
	private AsyncImageLoader loader;

	/**
	 * Negative ids for the two fixed tabs that BFragment builds ahead of the server types.
	 */
	public static final int ACTION_ALL = -10;
	public static final int ACTION_ME = -11;

	public static BaoClasListFragment newInstance(BaoHeadView hv, int id,
			String tag) {
		BaoClasListFragment fragment = new BaoClasListFragment();
		fragment.tag = tag;
		fragment.hv = hv;
		fragment.id = id;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new AsyncImageLoader(getActivity(), 128, 3,
				new AsyncImageLoader.CallBack() {
					@Override
					public void loaded(String path, Bitmap bitmap) {
						if (getView() != null) {
							ImageView iv = (ImageView) getView().findViewWithTag(path);
							if (iv != null && bitmap != null) {
								iv.setImageBitmap(bitmap);
							}
						}

					}

				});
		initFragment();
		showView();
		setHeadView();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao_fragment, null);
		return v;
	}

	private void initFragment() {
		// ACTION_ME gets pages built without the image loader. Every other id, including
		// ACTION_ALL, gets the hot/new pair that shares this fragment's loader, each with its own
		// tag suffix.
		if (id == BaoClasListFragment.ACTION_ME) {
			fragment_left = MyBaoFragment.newInstance(getActivity(), tag
					+ "-bao");
			fragment_right = CommentFragment.newInstance(getActivity(), tag
					+ "-comment");
		} else {
			fragment_left = HotClasFragment.newInstance(getActivity(), id, tag
					+ "-hot", loader);
			fragment_right = NewClasFragment.newInstance(getActivity(), id, tag
					+ "-new", loader);
		}
	}

	private void showView() {
		if (fragment_left != null) {
			// commitAllowingStateLoss lets the swap proceed even after the activity's state has
			// been saved; the transaction is then not kept on restore.
			getFragmentManager().beginTransaction()
					.replace(R.id.bao_fragment, fragment_left)
					.commitAllowingStateLoss();
		}
	}

	public void setHeadView() {
		// The header is shared between pages, so each call resets its labels, back button and
		// radio listener to this fragment's own pages.
		showView();
		if (id == ACTION_ME) {
			hv.getRadioButtonLeft().setText("爆料");
			hv.getRadioButtonRight().setText("评论");
		} else {
			hv.getRadioButtonLeft().setText("最热");
			hv.getRadioButtonRight().setText("最新");
		}

		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The listener is removed before check, so resetting to the left button does not fire a
		// second replace on top of showView's.
		hv.getRadioGroup().setOnCheckedChangeListener(null);
		hv.getRadioGroup().check(R.id.bao_head_rb_left);
		hv.getRadioGroup().setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.bao_head_rb_left:
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.bao_fragment, fragment_left)
									.commitAllowingStateLoss();
							break;

						case R.id.bao_head_rb_right:
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.bao_fragment, fragment_right)
									.commitAllowingStateLoss();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the page the user is seeing takes the single listener slot in BFragment, so city
		// changes go to that page.
		if (isVisibleToUser) {
			setHeadView();
			((BaoActivity) getActivity()).getBFragment().setCityChagenListener(new BaoChangeListener() {
				@Override
				public void baoChange() {
					// Only the page under the checked button is refreshed; the other page keeps
					// its data.
					switch (hv.getRadioGroup().getCheckedRadioButtonId()) {
					case R.id.bao_head_rb_left:
						fragment_left.refreshData();
						break;
						
					case R.id.bao_head_rb_right:
						fragment_right.refreshData();
						break;

					default:
						break;
					}
					
				}
			});
		}
	}

}

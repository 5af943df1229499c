/*
 * Wraps an already inflated header layout and gives callers direct access to its views. The
 * constructor looks up two buttons, a title view, a title text, a logo image, a radio group with
 * two radio buttons and a refresh progress bar, and keeps each reference. The getters return those
 * same references, so callers set text, listeners and visibility on the views themselves. The
 * class keeps no other state and adds no behaviour.
 */
package galsalia.tv.sntv.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

/**
 * @function:报友圈頂部显示
 */
public class BaoHeadView {

	private ViewGroup mViewGroup;
	// 按钮
	private Button btn_left, btn_right;
	// 切换图标
	private View v_title;
	// 标题
	private TextView tv_title;
	// logo
	private ImageView iv_icon;
	// 单选组
	private RadioGroup rg_bao;
	// 单选按钮
	private RadioButton rb_left, rb_rigth;
	// 刷新进度条
	private ProgressBar pb_refresh;

	/**
	 * Each lookup runs against the passed layout, so that layout must contain these ids. A missing
	 * id makes findViewById return null, and the matching getter then hands back null.
	 */
	public BaoHeadView(ViewGroup layout) {
		mViewGroup = layout;
		btn_left = (Button) mViewGroup.findViewById(R.id.bao_head_btn_left);
		btn_right = (Button) mViewGroup.findViewById(R.id.bao_head_btn_right);
		v_title = mViewGroup.findViewById(R.id.bao_head_v_title);
		iv_icon = (ImageView) mViewGroup.findViewById(R.id.bao_head_icon);
		tv_title = (TextView) mViewGroup.findViewById(R.id.bao_head_title);
		rg_bao = (RadioGroup) mViewGroup.findViewById(R.id.bao_head_rg);
		rb_left = (RadioButton) mViewGroup.findViewById(R.id.bao_head_rb_left);
		// The right radio button is stored in rb_rigth and returned by getRadioButtonRight.
		rb_rigth = (RadioButton) mViewGroup
				.findViewById(R.id.bao_head_rb_right);
		pb_refresh = (ProgressBar) mViewGroup
				.findViewById(R.id.bao_head_right_progress_bar);

	}

	/**
	 * 左侧按钮
	 * 
	 * @return
	 */
	public Button getButtonLeft() {
		return btn_left;
	}

	/**
	 * 右侧按钮
	 * 
	 * @return
	 */
	public Button getButtonRight() {
		return btn_right;
	}

	/**
	 * 获得组视图
	 * 
	 * @return
	 */
	public View getTitleView() {
		return v_title;
	}

	/**
	 * 顶部标题
	 * 
	 * @return
	 */
	public TextView getTitleTextView() {
		return tv_title;
	}

	/**
	 * 顶部logo
	 * 
	 * @return
	 */
	public ImageView getIconView() {
		return iv_icon;
	}

	/**
	 * 单选组
	 * 
	 * @return
	 */
	public RadioGroup getRadioGroup() {
		return rg_bao;
	}

	/**
	 * 左侧按钮
	 * 
	 * @return
	 */
	public RadioButton getRadioButtonLeft() {
		return rb_left;
	}

	/**
	 * 右侧按钮
	 * 
	 * @return
	 */
	public RadioButton getRadioButtonRight() {
		return rb_rigth;
	}

	public ProgressBar getProgressBar() {
		return pb_refresh;
	}

}

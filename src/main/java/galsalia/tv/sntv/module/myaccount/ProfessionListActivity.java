/*
 * Shows the fixed profession choices in a list and hands the tapped one back to the activity that
 * started it. onCreate sets the layout before setupView, because the view lookups need it, then
 * calls addListener. The back button finishes with no result, and tapping an item returns its
 * label under the extra key professionStr.
 */
package galsalia.tv.sntv.module.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

public class ProfessionListActivity extends Activity {
	private ListView lvPro;
	private ProfessionList pList;
	private Button btLeftBack;
	private TextView tvHeadTitle;
    // 存放职业的ArrayList
	private ArrayList<String> lists;
	private ProfessionListAdapter adapter;
	private String professionStr;
	
	/**
	 * 对控件进行初始化
	 */
	private void setupView() {
		tvHeadTitle = (TextView)findViewById(R.id.information_profession_head_title);
		btLeftBack = (Button)findViewById(R.id.information_profession_left_btn);
		lvPro = (ListView)findViewById(R.id.lv_profession_list);
		pList = new ProfessionList();
		// The adapter and the click handler share this same list, so a row's position maps
		// straight to its label.
		lists = pList.getProfessionList();
		adapter = new ProfessionListAdapter(lists, this);
		lvPro.setAdapter(adapter);
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener() {
		btLeftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfessionListActivity.this.finish();
			}
		});
		
		 lvPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取被点击的那个职业
				professionStr = lists.get(position);
				Intent data = new Intent();
				data.putExtra("professionStr", professionStr);
				// The caller must check for result code 8, not RESULT_OK, before reading the
				// professionStr extra.
				setResult(8, data);
				ProfessionListActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profession_list_information);
		setupView();
		addListener();
	}
	
}

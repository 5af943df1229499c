package galsalia.tv.sntv.module.bao;

import android.os.Bundle;
import android.view.ViewGroup;

import com.galsalia.tv.sntv.R;

import java.util.HashMap;

import galsalia.tv.sntv.framework.BasicFragmentActivity;
import galsalia.tv.sntv.view.BaoHeadView;

/**
 * Shows one category's pages full screen, under their own header.
 */
public class BaoClasListActivity extends BasicFragmentActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		// The pages keep their header, kind, loader and data in fields, which a restore can't bring
		// back, so the fragments are not restored: the screen is built again as on a first start.
		super.onCreate(null);
		setContentView(R.layout.bao_clas_list);

		// The "map" extra holds "id" as an Integer or a digit String.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("map");
		BaoHeadView hv = new BaoHeadView((ViewGroup)findViewById(R.id.bao_clas_list_head));
		BaoClasListFragment bf = BaoClasListFragment.newInstance(hv,
				Integer.valueOf(String.valueOf(map.get("id"))),
				(String) map.get("name"));
		getSupportFragmentManager().beginTransaction()
				.add(R.id.bao_clas_list_frame, bf).commit();

	}
}

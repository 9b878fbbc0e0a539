/*
 * Screen listing related apps as cards. onCreate reads the header colours and a nativeAdId string
 * from the launching intent. initViews then builds the entries with RecommendListBuilder and hands
 * them to a CardRecommendAdapter. The adapter reports taps on an entry's install label back here
 * through onInstallClick, which opens that app. onDestroy has the adapter free its bitmaps.
 */
package org.obvivex.lib.recommend.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.launch.AppLauncher;
import org.obvivex.lib.sysoperation.R;

public class CardRecommendActivity extends FragmentActivityTemplate implements CardRecommendAdapter.OnInstallClickListener {

	CardRecommendAdapter adapter;
	ListView listView;
	RecommendListBuilder builder;
	private List<Map<String, String>> items;
	private int columnCount = 2;// 分栏数
	private String nativeAdId;
	private int topColor = 0xff000000;
	private int textColor = 0xffffffff;
	private boolean hasTextColor = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_recommend);
		try {
			Intent intent = getIntent();
			String topColorS = intent.getStringExtra("topcolor");
			// topcolor must parse as a decimal int, e.g. "-16777216" for opaque black. If it is
			// missing or not numeric, the outer catch skips textcolor and nativeAdId, leaving
			// their defaults.
			topColor = Integer.parseInt(topColorS);
			String textColorS = intent.getStringExtra("textcolor");
			if (textColorS != null && textColorS.length() > 0) {
				try {
					textColor = Integer.parseInt(textColorS);
					// Set only after parsing succeeds, so initViews recolours the title and back
					// text only for a valid textcolor.
					hasTextColor = true;
				} catch (Exception e) {
				}
			}
			nativeAdId = intent.getStringExtra("nativeAdId");
		} catch (Exception e) {
		}
		initViews();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.recycle();
			adapter = null;
		}
	}

	public void initViews() {
		FrameLayout top = (FrameLayout) findViewById(R.id.top_home);
		top.setOnClickListener(new CloseClickListener());
		FrameLayout top_temp = (FrameLayout) findViewById(R.id.top_relative_temp);
		top_temp.setBackgroundColor(topColor);

		TextView title = (TextView) findViewById(R.id.top_title_id);
		TextView txtBack = (TextView) findViewById(R.id.txtBack_id);
		if (hasTextColor) {
			title.setTextColor(textColor);
			txtBack.setTextColor(textColor);
		}

		listView = (ListView) findViewById(R.id.recommendListView);
		//通过RecommendListBuilder类里的获取集合方法，将数据添加到items集合
		builder = new RecommendListBuilder(this);
		items = builder.build();

		adapter = new CardRecommendAdapter(this, items);

		adapter.setInstallClickListener(this);
		listView.setAdapter(adapter);
	}

	class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CardRecommendActivity.this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen; false is returned for every key, Back included.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onInstallClick(int type, String packageName, String startActivityName) {
		// The type code is ignored here; only the package and activity names reach the launcher.
		AppLauncher.openApp(this, packageName, startActivityName);
	}

}

/*
 * Recommendation screen in the list style. onCreate colours the header from the intent and wires
 * the home button and the list view. initViews then fills the list from RecommendProvider through
 * a LocalRecommendAdapter. Taps on an install button come back to onInstallClick, which opens the
 * app, and onDestroy has the adapter release its bitmaps.
 */
package org.obvivex.lib.recommend.local;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.launch.AppLauncher;
import org.obvivex.lib.sysoperation.R;

public class LocalRecommendActivity extends FragmentActivityTemplate implements LocalRecommendAdapter.OnInstallClickListener {
	LocalRecommendAdapter adapter;
	ListView listView;
	boolean isSquareStyle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		Intent intent = getIntent();
		String colorString = intent.getStringExtra("topcolor");
		isSquareStyle = intent.getBooleanExtra("isRecInstaSquare", true);
		// topcolor must be present and a decimal int; no catch surrounds this parse, so a missing
		// or non-numeric value throws from onCreate.
		int topColor = Integer.parseInt(colorString);
		FrameLayout topRec = (FrameLayout) findViewById(R.id.top_rec);
		topRec.setBackgroundColor(topColor);
		FrameLayout top = (FrameLayout) findViewById(R.id.top_home);
		top.setOnClickListener(new FragmentActivityTemplate.HomeClickListener());
		listView = (ListView) findViewById(R.id.recommendListView);

		initViews();
	}

	public void initViews() {
		RecommendProvider provider = new RecommendProvider(this);
		// The isRecInstaSquare extra, true when absent, is passed to the provider before its list
		// is read.
		provider.setEnabled(isSquareStyle);
		adapter = new LocalRecommendAdapter(this, provider.getRecommendList());
		adapter.setInstallClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onInstallClick(String packageName, String startActivityName) {
		AppLauncher.openApp(this, packageName, startActivityName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.recycle();
			adapter = null;
		}
	}
}

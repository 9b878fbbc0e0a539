/*
 * Builds the list of recommended apps, one map per app, from five fixed candidates. The
 * constructor fetches the available package list once. Each getRecommendList call keeps a
 * candidate only when that list contains its package, and fills its display fields through
 * getDescription, getInstallText and getItemType. It then regroups the entries with
 * filterInstalledFirst. Install state is checked through AppLauncher on every call.
 */
package org.obvivex.lib.recommend.local;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.apps.AppPackages;
import org.obvivex.lib.sysoperation.R;
import org.obvivex.lib.launch.AppLauncher;

public class RecommendProvider {

	/**
	 * Replaced by every getRecommendList call, and null after a call that found no candidate.
	 */
	private List<Map<String, Object>> items;

	private List<String> installedPackages;

	private Context context;

	/**
	 * Read only by the first candidate in getRecommendList, so that entry shows unless this is set
	 * to false.
	 */
	private boolean enabled=true;

	public RecommendProvider(Context context) {
		this.context = context;
		items = new ArrayList<Map<String, Object>>();
		// Fetched once here; getRecommendList reads this list and never fetches it again.
		installedPackages = RecommendPackageFilter.getAvailablePackages(context
				.getPackageName());
	}

	/**
	 * Maps a candidate index to its localized description: 0 to 4 each select one string resource,
	 * and any other id yields an empty string.
	 */
	private String getDescription(int id) {
		String desc = "";
		switch (id) {
		case 0:
			desc = context.getResources().getString(R.string.recommend_lidow);
			break;
		case 1:
			desc = context.getResources().getString(R.string.recommend_blendpic);
			break;
		case 2:
			desc = context.getResources().getString(R.string.recommend_photomirror);
			break;
		case 3:
			desc = context.getResources().getString(R.string.recommend_instabox);
			break;

		case 4:
			desc = context.getResources().getString(R.string.recommend_instasquare);
			break;
		}
		return desc;
	}

	/**
	 * Uses the same installed test as getItemType, so an entry with type 0 always gets the open
	 * label.
	 */
	private String getInstallText(String packageName) {
		if (AppLauncher.isAppInstalled(context, packageName))
			return context.getResources().getString(R.string.recommend_open);
		return context.getResources().getString(R.string.recommend_install);
	}
	/**
	 * 0 is installed, 1 is not installed
	 */
	private int getItemType(String packageName)
	{
		if (AppLauncher.isAppInstalled(context, packageName))
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Reorders the list in place so every entry whose package is not installed comes before every
	 * installed one, keeping order within each group. For example, [A installed, B not, C not]
	 * becomes [B, C, A]. Null or empty input returns null; otherwise the same list object is
	 * returned.
	 */
	private List<Map<String, Object>> filterInstalledFirst(
			List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {
			List<Map<String, Object>> installedList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> notInstalledList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size(); ++i) {
				Map<String, Object> map = list.get(i);
				// String.valueOf turns a missing key into the text "null", which is then checked
				// like any package name.
				String packageName = String.valueOf(map.get("packageName"));
				if (AppLauncher.isAppInstalled(context, packageName)) {
					installedList.add(map);
				} else {
					notInstalledList.add(map);
				}
			}
			// The list is cleared and refilled rather than replaced, so the object passed in is
			// the one returned.
			list.clear();
			for (int i = 0; i < notInstalledList.size(); ++i) {
				list.add(notInstalledList.get(i));
			}
			notInstalledList.clear();
			for (int i = 0; i < installedList.size(); ++i) {
				list.add(installedList.get(i));
			}
			installedList.clear();
			return list;
		}
		return null;
	}

	/**
	 * Each call builds the items list anew from the current state.
	 */
	public List<Map<String, Object>> getRecommendList() {
		// Each call starts from an empty list and adds candidates in a fixed order, which the
		// reorder below then regroups.
		items = new ArrayList<Map<String, Object>>();
		// insta square
			AppPackages sa = new AppPackages();
		// Only this candidate also requires enabled; the other four ignore the flag.
		if (installedPackages
				.contains(sa.instaSquarePackage()) && enabled) {
			// Every entry carries the same seven keys: packageName, startActivityName, type,
			// txt_desc, image_icon, image_main and txt_install.
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("packageName", sa.instaSquarePackage());
			json.put("startActivityName", sa.instaSquareActivity());
			json.put("type", getItemType(sa.instaSquarePackage()));
			json.put("txt_desc",
					getDescription(4));
			json.put("image_icon", "recommend/instasquare_icon.png");
			json.put("image_main", "recommend/instasquare_pic.png");
			json.put("txt_install",
					getInstallText(sa.instaSquarePackage()));
			items.add(json);
		}

		// lidow
		if (installedPackages
				.contains(AppPackages.lidowPackage())) {
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("packageName", AppPackages.lidowPackage());
			json.put("startActivityName",
					AppPackages.lidowActivity());
			json.put("type", getItemType(AppPackages.lidowPackage()));
			json.put("txt_desc",
					getDescription(0));
			json.put("image_icon", "recommend/lidow_icon.png");
			json.put("image_main", "recommend/lidow_pic.png");
			json.put("txt_install",
					getInstallText(AppPackages.lidowPackage()));
			items.add(json);
		}

		// blend pic
		if (installedPackages
				.contains(AppPackages.blendPicPackage())) {
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("packageName", AppPackages.blendPicPackage());
			json.put("startActivityName",
					AppPackages.blendPicActivity());
			json.put("type", getItemType(AppPackages.blendPicPackage()));
			json.put("txt_desc",
					getDescription(1));
			json.put("image_icon", "recommend/blendpic_icon.png");
			json.put("image_main", "recommend/blendpic_pic.png");
			json.put("txt_install",
					getInstallText(AppPackages.blendPicPackage()));
			items.add(json);
		}

		// photo mirror
		if (installedPackages
				.contains(AppPackages.photoMirrorPackage())) {
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("packageName", AppPackages.photoMirrorPackage());
			json.put("startActivityName",
					AppPackages.photoMirrorActivity());
			json.put("type", getItemType(AppPackages.photoMirrorPackage()));
			json.put("txt_desc",
					getDescription(2));
			json.put("image_icon", "recommend/photomirror_icon.png");
			json.put("image_main", "recommend/photomirror_pic.png");
			json.put("txt_install",
					getInstallText(AppPackages.photoMirrorPackage()));
			items.add(json);
		}

		// insta box
		if (installedPackages
				.contains(AppPackages.instaBoxPackage())) {
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("packageName", AppPackages.instaBoxPackage());
			json.put("startActivityName",
					AppPackages.instaBoxActivity());
			json.put("type", getItemType(AppPackages.instaBoxPackage()));
			json.put("txt_desc",
					getDescription(3));
			json.put("image_icon", "recommend/instabox_icon.png");
			json.put("image_main", "recommend/instabox_pic.png");
			json.put("txt_install",
					getInstallText(AppPackages.instaBoxPackage()));
			items.add(json);
		}

		// When no entry was added this sets items to null.
		items = filterInstalledFirst(items);

		return items;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

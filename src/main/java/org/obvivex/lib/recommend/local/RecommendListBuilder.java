/*
 * Builds the entry maps shown by CardRecommendActivity for up to five related apps. The
 * constructor fetches the allowed package list once from RecommendPackageFilter. build then adds
 * an entry for each allowed app in a fixed order, reading install state through AppLauncher for
 * both the type code and the open/install label. Finally it moves not-installed apps ahead of
 * installed ones. Every entry holds String values under the keys CardRecommendAdapter reads:
 * appName, packageName, startActivityName, type, txt_desc, txt_install, image_icon and image_main.
 */
package org.obvivex.lib.recommend.local;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.apps.AppPackages;
import org.obvivex.lib.launch.AppLauncher;
import org.obvivex.lib.sysoperation.R;

public class RecommendListBuilder {

	private Context context;
	private List<Map<String, String>> items;

	private List<String> packageNames;

	public RecommendListBuilder(Context context) {
		this.context = context;
		items = new ArrayList<Map<String, String>>();
		// Read once, so a builder keeps excluding the same packages across build calls.
		packageNames = RecommendPackageFilter.getAvailablePackages(context.getPackageName());
	}

	private boolean isInstalled(String packageName) {
		// A null package counts as not installed instead of being passed to AppLauncher.
		if (packageName == null) {
			return false;
		}
		return AppLauncher.isAppInstalled(context, packageName);
	}

	private String getDescription(int type) {
		// Codes follow the order in which build adds apps: 1 InstaSquare, 2 Lidow, 3 BlendPic, 4
		// PhotoMirror, 5 InstaBox.
		switch (type) {
		case 1:// 自由盒子版
			return context.getResources().getString(R.string.recommend_instasquare);
		case 2:// 传统版
			return context.getResources().getString(R.string.recommend_lidow);
		case 3:// 图片版
			return context.getResources().getString(R.string.recommend_blendpic);
		case 4:// 镜像版
			return context.getResources().getString(R.string.recommend_photomirror);
		case 5:// 美妆盒子版
			return context.getResources().getString(R.string.recommend_instabox);
		// Codes outside 1 to 5 yield an empty description.
		default:
			return "";
		}
	}

	/**
	 * Uses the same AppLauncher check as the ordering.
	 */
	private String getInstallLabel(String packageName) {
		boolean isInstalled = AppLauncher.isAppInstalled(context, packageName);
		return isInstalled ? context.getResources().getString(R.string.recommend_open)
				: context.getResources().getString(R.string.recommend_install);
	}

	/**
	 * Returns 0 for installed and 1 for not installed; build stores this as the entry's type
	 * string.
	 */
	private int getInstallOrder(String packageName) {
		boolean isInstalled = isInstalled(packageName);
		return isInstalled ? 0 : 1;
	}

	/**
	 * Partitions the list in one pass and refills it with uninstalled entries first, then
	 * installed ones, each group keeping its original order. For example, [A installed, B not, C
	 * not] becomes [B, C, A]. A null or empty list returns null.
	 */
	private List<Map<String, String>> sortByInstalled(List<Map<String, String>> items) {
		if (items == null || items.size() <= 0) {
			return null;
		}

		List<Map<String, String>> installedItems = new ArrayList<Map<String, String>>();
		List<Map<String, String>> uninstalledItems = new ArrayList<Map<String, String>>();
		for (int i = 0; i < items.size(); i++) {
			Map<String, String> item = items.get(i);
			if (isInstalled(String.valueOf(item.get("packageName")))) {
				installedItems.add(item);
			} else {
				uninstalledItems.add(item);
			}
		}
		// The caller's list is refilled in place, so the returned reference is the same object
		// that was passed in.
		items.clear();
		for (int i = 0; i < uninstalledItems.size(); i++) {
			items.add(uninstalledItems.get(i));
		}
		uninstalledItems.clear();
		for (int i = 0; i < installedItems.size(); i++) {
			items.add(installedItems.get(i));
		}
		installedItems.clear();
		return items;
	}

	/**
	 * Each call starts from a fresh list, so calling build again re-reads install state.
	 */
	public List<Map<String, String>> build() {
		items = new ArrayList<Map<String, String>>();

		// 1:盒子版
		if (packageNames.contains(AppPackages.getInstaSquarePackage())) {
			Map<String, String> item = new HashMap<String, String>();
			// The display name comes from AppPackages rather than from string resources.
			item.put("appName", AppPackages.getAppName(AppPackages.getInstaSquarePackage()));
			item.put("packageName", AppPackages.getInstaSquarePackage());
			item.put("startActivityName", AppPackages.getInstaSquareActivity());
			item.put("type", String.valueOf(getInstallOrder(AppPackages.getInstaSquarePackage())));
			item.put("txt_desc", getDescription(1));
			item.put("txt_install", getInstallLabel(AppPackages.getInstaSquarePackage()));// 打开or安装
			// Image paths are relative to assets; the adapter loads them with
			// BitmapUtil.loadAssetBitmap.
			item.put("image_icon", "recommend/instasquare_icon.png");
			item.put("image_main", "recommend/instasquare_pic.jpg");
			items.add(item);
		}

		// 2:传统版
		if (packageNames.contains(AppPackages.getLidowPackage())) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("appName", AppPackages.getAppName(AppPackages.getLidowPackage()));
			item.put("packageName", AppPackages.getLidowPackage());
			item.put("startActivityName", AppPackages.getLidowActivity());
			item.put("type", String.valueOf(getInstallOrder(AppPackages.getLidowPackage())));
			item.put("txt_desc", getDescription(2));
			item.put("txt_install", getInstallLabel(AppPackages.getLidowPackage()));// 打开or安装
			item.put("image_icon", "recommend/lidow_icon.png");
			item.put("image_main", "recommend/lidow_pic.jpg");
			items.add(item);
		}

		// 3.图片版
		if (packageNames.contains(AppPackages.getBlendPicPackage())) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("appName", AppPackages.getAppName(AppPackages.getBlendPicPackage()));
			item.put("packageName", AppPackages.getBlendPicPackage());
			item.put("startActivityName", AppPackages.getBlendPicActivity());
			item.put("type", String.valueOf(getInstallOrder(AppPackages.getBlendPicPackage())));
			item.put("txt_desc", getDescription(3));
			item.put("txt_install", getInstallLabel(AppPackages.getBlendPicPackage()));// 打开or安装
			item.put("image_icon", "recommend/blendpic_icon.png");
			item.put("image_main", "recommend/blendpic_pic.jpg");
			items.add(item);
		}

		// 4.镜像版
		if (packageNames.contains(AppPackages.getPhotoMirrorPackage())) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("appName", AppPackages.getAppName(AppPackages.getPhotoMirrorPackage()));
			item.put("packageName", AppPackages.getPhotoMirrorPackage());
			item.put("startActivityName", AppPackages.getPhotoMirrorActivity());
			item.put("type", String.valueOf(getInstallOrder(AppPackages.getPhotoMirrorPackage())));
			item.put("txt_desc", getDescription(4));
			item.put("txt_install", getInstallLabel(AppPackages.getPhotoMirrorPackage()));// 打开or安装
			item.put("image_icon", "recommend/photomirror_icon.png");
			item.put("image_main", "recommend/photomirror_pic.jpg");
			items.add(item);
		}

		// 5.美妆盒子版
		if (packageNames.contains(AppPackages.getInstaBoxPackage())) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("appName", AppPackages.getAppName(AppPackages.getInstaBoxPackage()));
			item.put("packageName", AppPackages.getInstaBoxPackage());
			item.put("startActivityName", AppPackages.getInstaBoxActivity());
			item.put("type", String.valueOf(getInstallOrder(AppPackages.getInstaBoxPackage())));
			item.put("txt_desc", getDescription(5));
			item.put("txt_install", getInstallLabel(AppPackages.getInstaBoxPackage()));// 打开or安装
			item.put("image_icon", "recommend/instabox_icon.png");
			item.put("image_main", "recommend/instabox_pic.jpg");
			items.add(item);
		}
		// With no allowed package the sort returns null, so both items and the result are null;
		// CardRecommendAdapter then counts 0 rows.
		return items = sortByInstalled(items);
	}
}

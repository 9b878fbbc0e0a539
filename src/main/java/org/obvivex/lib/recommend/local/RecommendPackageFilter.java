/*
 * Returns the five recommendable package names in a fixed order, minus the calling app's own
 * entry. When the caller is InstaBox, InstaSquare is removed as well.
 */
package org.obvivex.lib.recommend.local;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.apps.AppPackages;

public class RecommendPackageFilter {
	public static List<String> getAvailablePackages(String current) {// 自己的包名核心函数，
		List<String> packages = new ArrayList<String>();

		new AppPackages();
		packages.add(AppPackages.getInstaSquarePackage());// 版自由
		packages.add(AppPackages.getLidowPackage());// 版传统
		packages.add(AppPackages.getBlendPicPackage());// 版,图片
		packages.add(AppPackages.getPhotoMirrorPackage());// 版,镜像
		packages.add(AppPackages.getInstaBoxPackage());// 美妆盒子

		// current must be non-null, and only the first matching branch applies. The alternate
		// photo-mirror package also drops the main photo-mirror entry, and the InstaBox app drops
		// InstaSquare as well as itself.
		if (current.equals(AppPackages.getLidowPackage())) {// 版 传统
			packages.remove(AppPackages.getLidowPackage());
		} else if (current.equals(AppPackages.getBlendPicPackage())) {// 版  图片
			packages.remove(AppPackages.getBlendPicPackage());
		} else if (current.equals(AppPackages.getPhotoMirrorPackage()) || current.equals(AppPackages.getPhotoMirrorAltPackage())) {// 版...镜像
			packages.remove(AppPackages.getPhotoMirrorPackage());
		} else if (current.equals(AppPackages.getInstaBoxPackage())) {// 美妆盒子版
			packages.remove(AppPackages.getInstaBoxPackage());
			packages.remove(AppPackages.getInstaSquarePackage());
		} else if (current.equals(AppPackages.getInstaSquarePackage())) {// 自由版
			packages.remove(AppPackages.getInstaSquarePackage());
		}
		return packages;
	}
}

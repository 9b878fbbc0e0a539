/*
 * Holds the package names of the sister apps and derives their launch activity names by appending
 * ".MainActivity". getAppName maps a package back to its display name; the getters return the
 * constants, and the short-named methods delegate to them and return the same strings.
 */
package org.obvivex.lib.apps;

/**
 * Package and launch-activity names of the sister apps offered on the "more apps" pages.
 */
public class AppPackages {

	private static final String INSTA_SQUARE = "org.obvivex.instasquare";
	private static final String LIDOW = "org.obvivex.lidow";
	private static final String BLEND_PIC = "org.obvivex.blendpic";
	private static final String PHOTO_MIRROR = "org.obvivex.photomirror";
	private static final String PHOTO_MIRROR_ALT = "org.obvivex.photomirror.lite";
	private static final String INSTA_BOX = "org.obvivex.instabox";

	private static final String MAIN_ACTIVITY = ".MainActivity";

	/**
	 * Comparisons call equals on the constant, so a null package is handled like an unknown one
	 * and returns "".
	 */
	public static String getAppName(String packageName) {
		if (INSTA_SQUARE.equals(packageName))
			return "InstaSquare";
		if (LIDOW.equals(packageName))
			return "Lidow";
		if (BLEND_PIC.equals(packageName))
			return "BlendPic";
		// Both the main and the alternate PhotoMirror package map to the same display name.
		if (PHOTO_MIRROR.equals(packageName) || PHOTO_MIRROR_ALT.equals(packageName))
			return "PhotoMirror";
		if (INSTA_BOX.equals(packageName))
			return "InstaBox";
		return "";
	}

	public static String getInstaSquarePackage() {
		return INSTA_SQUARE;
	}

	public static String getInstaSquareActivity() {
		// Activity names are the package plus the suffix, e.g.
		// "org.obvivex.instasquare.MainActivity".
		return INSTA_SQUARE + MAIN_ACTIVITY;
	}

	public static String getLidowPackage() {
		return LIDOW;
	}

	public static String getLidowActivity() {
		return LIDOW + MAIN_ACTIVITY;
	}

	public static String getBlendPicPackage() {
		return BLEND_PIC;
	}

	public static String getBlendPicActivity() {
		return BLEND_PIC + MAIN_ACTIVITY;
	}

	public static String getPhotoMirrorPackage() {
		return PHOTO_MIRROR;
	}

	public static String getPhotoMirrorAltPackage() {
		return PHOTO_MIRROR_ALT;
	}

	/**
	 * Built from the main PhotoMirror package, not the alternate one.
	 */
	public static String getPhotoMirrorActivity() {
		return PHOTO_MIRROR + MAIN_ACTIVITY;
	}

	public static String getInstaBoxPackage() {
		return INSTA_BOX;
	}

	public static String getInstaBoxActivity() {
		return INSTA_BOX + MAIN_ACTIVITY;
	}

	/**
	 * This and the next method are instance methods, so unlike the others they need an AppPackages
	 * object.
	 */
	public String instaSquarePackage() {
		return getInstaSquarePackage();
	}

	public String instaSquareActivity() {
		return getInstaSquareActivity();
	}

	/**
	 * Delegates to getLidowPackage, returning the same constant.
	 */
	public static String lidowPackage() {
		return getLidowPackage();
	}

	public static String lidowActivity() {
		return getLidowActivity();
	}

	public static String blendPicPackage() {
		return getBlendPicPackage();
	}

	public static String blendPicActivity() {
		return getBlendPicActivity();
	}

	public static String photoMirrorPackage() {
		return getPhotoMirrorPackage();
	}

	public static String photoMirrorActivity() {
		return getPhotoMirrorActivity();
	}

	public static String instaBoxPackage() {
		return getInstaBoxPackage();
	}

	public static String instaBoxActivity() {
		return getInstaBoxActivity();
	}
}

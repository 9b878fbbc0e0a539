package org.obvivex.lib.service;

/**
 * One picture of the device gallery (its file path and album name), or the camera tile that
 * starts with each album list when the path is null.
 */
public class ImageMediaItem {

	private final String path;
	private final String groupName;
	private final boolean cameraItem;

	public ImageMediaItem(String path, String groupName, boolean cameraItem) {
		this.path = path;
		this.groupName = groupName;
		this.cameraItem = cameraItem;
	}

	public String getPath() {
		return path;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isCameraItem() {
		return cameraItem;
	}
}

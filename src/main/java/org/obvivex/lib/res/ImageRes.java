package org.obvivex.lib.res;

/**
 * A resource with an image besides its icon, e.g. a frame picture.
 */
public class ImageRes extends Res {

	private String imageFileName;
	private LocationType imageType = LocationType.ASSERT;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}
}

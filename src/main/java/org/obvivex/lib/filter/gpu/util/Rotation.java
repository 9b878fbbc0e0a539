package org.obvivex.lib.filter.gpu.util;

/**
 * Rotation of the image relative to the output, in quarter turns.
 */
public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

	public int asInt() {
		switch (this) {
			case ROTATION_90:
				return 90;
			case ROTATION_180:
				return 180;
			case ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}
}

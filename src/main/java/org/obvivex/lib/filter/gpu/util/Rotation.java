package org.obvivex.lib.filter.gpu.util;

/**
 * Rotation of the image relative to the output, in quarter turns.
 */
public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}

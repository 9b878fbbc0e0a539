package org.obvivex.lib.filter.gpu.helper;

/**
 * Filter helper of the star-light camera; the screen only keeps a (null) field of this type and
 * uses no member of it.
 */
public class GPUFilterHelper {
}

package org.obvivex.lib.filter.gpu;

/**
 * The filter looks the camera can apply.
 */
public enum GPUFilterType {
	NOFILTER, SURI, TAYLOR, MONROE, SHIRLEY, HEPBURN, LILIANE, ALSA, GARBO, INGRID, MIHO, BETTY, SOPHIA,
	CLARENDON, DOGPATCH, AUDREY, VIVIEN
}

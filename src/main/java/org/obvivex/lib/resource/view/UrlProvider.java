package org.obvivex.lib.resource.view;

/**
 * Supplies the base address of the resource service.
 */
public interface UrlProvider {

	/**
	 * get resource data service url, this url may has some construction
	 * parameters
	 */
	String getUrl();
}

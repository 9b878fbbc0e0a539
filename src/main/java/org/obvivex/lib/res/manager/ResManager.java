package org.obvivex.lib.res.manager;

import org.obvivex.lib.res.Res;

/**
 * A list of resources, as shown by the selector views.
 */
public interface ResManager {
	int getCount();

	Res getItem(int position);
}

/*
 * Notified when a resource is chosen; the callers here pass the total item count as index.
 */
package org.obvivex.lib.resource.view;

import org.obvivex.lib.res.Res;

public interface ResourceChangeListener
{
	void onResourceChanged(Res item, String url, int index, int position);
}

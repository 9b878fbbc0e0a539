/*
 * Base activity whose onCreate runs the parent setup, then the subclass's setupContent, then
 * checkContainer, which asks the subclass for its container.
 */
package org.obvivex.lib.operation.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import org.obvivex.lib.activity.FragmentActivityTemplate;

public abstract class ActivityTemplate extends FragmentActivityTemplate {
	/**
	 * 初始化内容，抽象函数
	 */
	protected abstract void setupContent();

	protected abstract LinearLayout getContainer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before checkContainer so the container can exist by the time it is asked for.
		setupContent();
		checkContainer();
	}

	protected void checkContainer() {
		LinearLayout container = getContainer();
		if (container == null) {
		}
	}
}

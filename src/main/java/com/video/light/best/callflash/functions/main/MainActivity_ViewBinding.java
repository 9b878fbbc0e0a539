/*
 * Connects MainActivity's view fields to a view tree. The constructor finds each required view by
 * id in source, checks its type and stores it in the matching field; Butter Knife's
 * findRequiredViewAsType throws if a view is missing or of another type. unbind nulls those fields
 * and drops the stored target, so the binding can be cleared only once.
 */
package com.video.light.best.callflash.functions.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.light.best.callflash.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mainRecycle = Utils.findRequiredViewAsType(source, R.id.main_recycle, "field 'mainRecycle'", RecyclerView.class);
        target.mainDrawerlayout = Utils.findRequiredViewAsType(source, R.id.main_drawerlayout, "field 'mainDrawerlayout'", DrawerLayout.class);
        target.mSwitchEnableFlash = Utils.findRequiredViewAsType(source, R.id.id_switch_enable_flash, "field 'mSwitchEnableFlash'", ToggleButton.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally before the field is cleared, so the null check also catches
        // a second unbind call and makes it throw.
        MainActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mainRecycle = null;
        target.mainDrawerlayout = null;
        target.mSwitchEnableFlash = null;
        target.share = null;
        target.about = null;
    }
}

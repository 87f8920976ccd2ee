/*
 * Binds MainActivity's coordinator layout field from the activity's views and clears it again on
 * unbind, on top of the base activity binding.
 */
package com.fentevel.jnwtv.diary.controller.main;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit source the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is absent or the view is not a CoordinatorLayout; the quoted text names the
    // field in that error.
    target.mainActivityCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_activity_coordinatorLayout, "field 'mainActivityCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainActivityCoordinatorLayout = null;

    super.unbind();
  }
}

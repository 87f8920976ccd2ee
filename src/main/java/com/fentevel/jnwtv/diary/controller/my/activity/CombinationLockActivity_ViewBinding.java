/*
 * Binds CombinationLockActivity's lock switch, the change-password row and that row's text, then
 * clears them on unbind; no click handlers are attached here.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class CombinationLockActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CombinationLockActivity target;

  @UiThread
  public CombinationLockActivity_ViewBinding(CombinationLockActivity target) {
    // Without an explicit source the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CombinationLockActivity_ViewBinding(CombinationLockActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view is not a SwitchButton; the field name differs from
    // the id, so the quoted text names the field in that error.
    target.sbOpenLock = Utils.findRequiredViewAsType(source, R.id.sb_my_switch_combination_lock, "field 'sbOpenLock'", SwitchButton.class);
    target.llCombinationChange = Utils.findRequiredViewAsType(source, R.id.ll_my_combination_lock_change, "field 'llCombinationChange'", LinearLayout.class);
    target.tvChangeText = Utils.findRequiredViewAsType(source, R.id.tv_my_change_combination_lock, "field 'tvChangeText'", TextView.class);
  }

  @Override
  public void unbind() {
    CombinationLockActivity target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOpenLock = null;
    target.llCombinationChange = null;
    target.tvChangeText = null;

    // Base bindings are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}

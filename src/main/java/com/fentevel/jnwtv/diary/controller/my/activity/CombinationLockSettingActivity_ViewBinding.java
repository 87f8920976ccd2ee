/*
 * Connects CombinationLockSettingActivity's fields to views in its inflated layout and clears them
 * again on unbind. The base binding runs first in the constructor and last in unbind. Toolbar
 * views it owns are therefore set before these fields and released after them. Unbind can run once
 * per binding.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;
import com.fentevel.jnwtv.diary.common.view.passwordview.PasswordInputView;

public class CombinationLockSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CombinationLockSettingActivity target;

  @UiThread
  public CombinationLockSettingActivity_ViewBinding(CombinationLockSettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CombinationLockSettingActivity_ViewBinding(CombinationLockSettingActivity target, View source) {
    // The base binds tv_toolbar_right_text as the optional tvToolbarRightText; tvMenu below is the
    // same view, required here.
    super(target, source);

    this.target = target;

    // Each lookup throws at bind time if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.inputView = Utils.findRequiredViewAsType(source, R.id.piv_my_input_password, "field 'inputView'", PasswordInputView.class);
    target.hintTitle = Utils.findRequiredViewAsType(source, R.id.tv_my_input_combination_title, "field 'hintTitle'", TextView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right_text, "field 'tvMenu'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    CombinationLockSettingActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.hintTitle = null;
    target.tvMenu = null;
    target.ivBack = null;

    super.unbind();
  }
}

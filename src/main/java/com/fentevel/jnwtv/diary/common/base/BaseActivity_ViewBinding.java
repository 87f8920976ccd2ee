package com.fentevel.jnwtv.diary.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;

/**
 * Binds BaseActivity's toolbar views. They are all @Nullable, so a layout without them leaves
 * the fields null instead of throwing.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id, but still throws for a wrong type.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.id_tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findOptionalViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvToolbarRightText = Utils.findOptionalViewAsType(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", TextView.class);
    target.ivToolbarRightImg = Utils.findOptionalViewAsType(source, R.id.iv_toolbar_right_img, "field 'ivToolbarRightImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvToolbarTitle = null;
    target.tvToolbarRightText = null;
    target.ivToolbarRightImg = null;
  }
}

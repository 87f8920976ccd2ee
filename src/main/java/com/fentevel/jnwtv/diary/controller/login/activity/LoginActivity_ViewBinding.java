/*
 * Binds LoginActivity's two input fields and six clickable views, routing every click to the
 * single onViewClicked method, which then switches on the view id. Lookups go through the given
 * source view, so the layout must already be set when the constructor runs. unbind reverses every
 * step and may run only once per binding.
 */
package com.fentevel.jnwtv.diary.controller.login.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; becoming null marks the binding as cleared.
   */
  private LoginActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View ivBackView;
  private View tvLoginView;
  private View tvRegisterView;
  private View tvForgetPasswordView;
  private View tvWechatLoginView;
  private View tvQqLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // DebouncingOnClickListener drops taps that arrive before the main thread has re-enabled
    // clicks after the previous tap, so a double tap does not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onViewClicked'");
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_login, "method 'onViewClicked'");
    tvWechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq_login, "method 'onViewClicked'");
    tvQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.etPassword = null;

    // Listeners are removed so the views stop referencing the activity through the anonymous
    // listener classes.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    tvWechatLoginView.setOnClickListener(null);
    tvWechatLoginView = null;
    tvQqLoginView.setOnClickListener(null);
    tvQqLoginView = null;

    // Base bindings are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}

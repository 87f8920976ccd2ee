/*
 * Binds FeedBackActivity's single input field after the base binding has bound the shared toolbar
 * views. On unbind it clears that field before the base releases its own views, and a second
 * unbind throws.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class FeedBackActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedBackActivity target;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout has no EditText under this id.
    target.etFeedbackContent = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'etFeedbackContent'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFeedbackContent = null;

    super.unbind();
  }
}

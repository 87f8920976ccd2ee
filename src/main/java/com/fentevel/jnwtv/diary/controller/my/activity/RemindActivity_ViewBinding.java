/*
 * Binds RemindActivity's switch and time text, and wires the time row to onViewClicked through a
 * debouncing listener. The row has no field on the activity, so its view is kept here only to
 * detach that listener on unbind.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class RemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RemindActivity target;

  private View llRemindTimeView;

  @UiThread
  public RemindActivity_ViewBinding(RemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindActivity_ViewBinding(final RemindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sbRemind = Utils.findRequiredViewAsType(source, R.id.sb_remind, "field 'sbRemind'", SwitchButton.class);
    // The description names only the method because no field is bound to this id.
    view = Utils.findRequiredView(source, R.id.ll_remind_time, "method 'onViewClicked'");
    llRemindTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, so the tapped view is not passed on.
        target.onViewClicked();
      }
    });
    target.tvRemindTime = Utils.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'tvRemindTime'", TextView.class);
  }

  @Override
  public void unbind() {
    RemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbRemind = null;
    target.tvRemindTime = null;

    // Removing the listener releases the anonymous class that captured the activity.
    llRemindTimeView.setOnClickListener(null);
    llRemindTimeView = null;

    super.unbind();
  }
}

/*
 * Binds the preview image and sends taps on the cancel and sure buttons to the same
 * onViewClicked(View), which tells them apart by id. The button views are kept here only so unbind
 * can detach their listeners. Unbind clears the preview field, then the listeners, then the base
 * binding, and throws if repeated.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class UserHeadCropActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserHeadCropActivity target;

  private View tvCancelView;
  private View tvSureView;

  @UiThread
  public UserHeadCropActivity_ViewBinding(UserHeadCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHeadCropActivity_ViewBinding(final UserHeadCropActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivHeadPreview = Utils.findRequiredViewAsType(source, R.id.iv_head_preview, "field 'ivHeadPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets the one handler tell cancel from sure.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserHeadCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadPreview = null;

    // Detaching matters because each anonymous listener captured the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;

    super.unbind();
  }
}

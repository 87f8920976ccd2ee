/*
 * Connects KanKanActivity's annotated view fields to the views in its layout and clears them again
 * on unbind. The one-argument constructor searches the window's decor view; both constructors fail
 * when either required view id is missing from that view tree.
 */
package com.fentevel.jnwtv.diary.controller.kankan.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;
import com.fentevel.jnwtv.diary.common.view.ptr.MySwipeRefreshLayout;

public class KanKanActivity_ViewBinding extends BaseActivity_ViewBinding {
  private KanKanActivity target;

  @UiThread
  public KanKanActivity_ViewBinding(KanKanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KanKanActivity_ViewBinding(KanKanActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", MySwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    KanKanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}

/*
 * Binds MyInfoActivity's fields to views in its layout and routes taps on five rows to the
 * activity's single onViewClicked(View). Each clickable row's view is also kept in its own field
 * here. Unbind must remove the listener from that exact view after the activity's fields have been
 * nulled. Construction needs the content view to exist already, and unbind can run once. The base
 * binding is built first and released last.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MyInfoActivity's views; the head, nick, phone, WeChat and QQ rows go to onViewClicked.
 */
public class MyInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyInfoActivity target;
  /**
   * Kept only so unbind can detach the click listener; the activity's rlHead field refers to the
   * same view but is nulled before this one is used.
   */
  private View rlHeadView;
  private View llNickNameView;
  private View llPhoneView;
  private View llWechatView;
  private View llQqView;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for every clickable row: it holds the raw view between findRequiredView and castView.
    View view;
    target.civUserHead = Utils.findRequiredViewAsType(source, R.id.civ_user_head, "field 'civUserHead'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvPhoneBind = Utils.findRequiredViewAsType(source, R.id.tv_phone_bind, "field 'tvPhoneBind'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvWechatBind = Utils.findRequiredViewAsType(source, R.id.tv_wechat_bind, "field 'tvWechatBind'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.tvQqBind = Utils.findRequiredViewAsType(source, R.id.tv_qq_bind, "field 'tvQqBind'", TextView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Found as a plain View first so one object serves both the typed field and the listener; the
    // description names both uses for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.rl_head, "field 'rlHead' and method 'onViewClicked'");
    // castView throws if the view found under this id is not a RelativeLayout.
    target.rlHead = Utils.castView(view, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    rlHeadView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before its posted re-enable
    // runs, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on, so the one shared handler receives which row was tapped.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nick_name, "field 'llNickName' and method 'onViewClicked'");
    target.llNickName = Utils.castView(view, R.id.ll_nick_name, "field 'llNickName'", LinearLayout.class);
    llNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ID row gets a field but no listener, so this binding makes it display-only.
    target.llId = Utils.findRequiredViewAsType(source, R.id.ll_id, "field 'llId'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onViewClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    llWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq, "field 'llQq' and method 'onViewClicked'");
    target.llQq = Utils.castView(view, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    llQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoActivity target = this.target;
    // Guards against a second unbind; the target is read and cleared before any field is reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civUserHead = null;
    target.tvNickName = null;
    target.tvId = null;
    target.tvPhoneBind = null;
    target.tvPhone = null;
    target.tvWechatBind = null;
    target.tvWechat = null;
    target.tvQqBind = null;
    target.tvQq = null;
    target.recyclerView = null;
    target.rlHead = null;
    target.llNickName = null;
    target.llId = null;
    target.llPhone = null;
    target.llWechat = null;
    target.llQq = null;

    // Listeners are removed after the fields are nulled; each anonymous listener captures the
    // activity, so leaving one attached keeps the activity reachable from its view.
    rlHeadView.setOnClickListener(null);
    rlHeadView = null;
    llNickNameView.setOnClickListener(null);
    llNickNameView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    llWechatView.setOnClickListener(null);
    llWechatView = null;
    llQqView.setOnClickListener(null);
    llQqView = null;

    // The base release goes last, the reverse of the constructor, where it went first.
    super.unbind();
  }
}

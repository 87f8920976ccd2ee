/*
 * Connects MyActivity's @BindView fields to the views in its layout and forwards clicks on nine of
 * them to onViewClicked. The constructor looks each view up by id, throwing if one is absent or of
 * the wrong type, and stores it on the target. For clickable views the same View object is also
 * kept in a field of this class and given a listener. unbind reverses this: it clears the target
 * reference, nulls every field on the activity, detaches each listener and finally hands over to
 * the base class, and it may run only once per binding.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private MyActivity target;

  /**
   * The views that received click listeners, kept so unbind can remove those listeners.
   */
  private View userInfoClickView;
  private View remindToWriteClickView;
  private View myCollectionClickView;
  private View myMessageClickView;
  private View myCombinationLockClickView;
  private View feedBackClickView;
  private View aboutUsClickView;
  private View logOutClickView;
  private View backClickView;

  @UiThread
  public MyActivity_ViewBinding(MyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyActivity_ViewBinding(final MyActivity target, View source) {
    // The base binding runs first with the same target and source.
    super(target, source);

    this.target = target;

    // Reused for each clickable view: fetched once, cast into the activity field, saved in this
    // class and given its listener.
    View view;
    target.civUserHead = Utils.findRequiredViewAsType(source, R.id.civ_user_head, "field 'civUserHead'", CircleImageView.class);
    target.tvUserNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tvUserNick'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.ivHeadArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_head_arrow_right, "field 'ivHeadArrowRight'", ImageView.class);
    // The description string names both the field and onViewClicked and appears in the exception
    // message when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onViewClicked'");
    target.llUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    userInfoClickView = view;
    // Each listener forwards the clicked view to onViewClicked, which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRemindToWrite = Utils.findRequiredViewAsType(source, R.id.tv_remind_to_write, "field 'tvRemindToWrite'", TextView.class);
    target.tvRemindTime = Utils.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'tvRemindTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_remind_to_write, "field 'llRemindToWrite' and method 'onViewClicked'");
    target.llRemindToWrite = Utils.castView(view, R.id.ll_remind_to_write, "field 'llRemindToWrite'", LinearLayout.class);
    remindToWriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMyCollection = Utils.findRequiredViewAsType(source, R.id.tv_my_collection, "field 'tvMyCollection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my_collection, "field 'llMyCollection' and method 'onViewClicked'");
    target.llMyCollection = Utils.castView(view, R.id.ll_my_collection, "field 'llMyCollection'", LinearLayout.class);
    myCollectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMyMessage = Utils.findRequiredViewAsType(source, R.id.tv_my_message, "field 'tvMyMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my_message, "field 'llMyMessage' and method 'onViewClicked'");
    target.llMyMessage = Utils.castView(view, R.id.ll_my_message, "field 'llMyMessage'", LinearLayout.class);
    myMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_combination_lock, "field 'llMyCombinationlock' and method 'onViewClicked'");
    target.llMyCombinationlock = Utils.castView(view, R.id.ll_my_combination_lock, "field 'llMyCombinationlock'", LinearLayout.class);
    myCombinationLockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The hot-switch label, switch and row get no click listener here; switch changes go through
    // the listener MyActivity sets in initView.
    target.tvCloseKankan = Utils.findRequiredViewAsType(source, R.id.tv_close_kankan, "field 'tvCloseKankan'", TextView.class);
    target.sbCloseKankan = Utils.findRequiredViewAsType(source, R.id.sb_close_kankan, "field 'sbCloseKankan'", SwitchButton.class);
    target.llCloseKankan = Utils.findRequiredViewAsType(source, R.id.ll_close_kankan, "field 'llCloseKankan'", LinearLayout.class);
    target.tvFeedBack = Utils.findRequiredViewAsType(source, R.id.tv_feed_back, "field 'tvFeedBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_feed_back, "field 'llFeedBack' and method 'onViewClicked'");
    target.llFeedBack = Utils.castView(view, R.id.ll_feed_back, "field 'llFeedBack'", LinearLayout.class);
    feedBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'tvAboutUs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onViewClicked'");
    target.llAboutUs = Utils.castView(view, R.id.ll_about_us, "field 'llAboutUs'", LinearLayout.class);
    aboutUsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLogOut = Utils.findRequiredViewAsType(source, R.id.tv_log_out, "field 'tvLogOut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_log_out, "field 'llLogOut' and method 'onViewClicked'");
    target.llLogOut = Utils.castView(view, R.id.ll_log_out, "field 'llLogOut'", LinearLayout.class);
    logOutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The red-dot images are bound last and, like the other plain fields, get no listener.
    target.ivMyMessageRedDot = Utils.findRequiredViewAsType(source, R.id.iv_my_message_red_dot, "field 'ivMyMessageRedDot'", ImageView.class);
    target.ivMyCollectRedDot = Utils.findRequiredViewAsType(source, R.id.iv_my_collect_red_dot, "field 'ivMyCollectRedDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A second unbind throws instead of clearing fields on an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.civUserHead = null;
    target.tvUserNick = null;
    target.tvUserId = null;
    target.ivHeadArrowRight = null;
    target.llUserInfo = null;
    target.tvRemindToWrite = null;
    target.tvRemindTime = null;
    target.llRemindToWrite = null;
    target.tvMyCollection = null;
    target.llMyCollection = null;
    target.tvMyMessage = null;
    target.llMyMessage = null;
    target.llMyCombinationlock = null;
    target.tvCloseKankan = null;
    target.sbCloseKankan = null;
    target.llCloseKankan = null;
    target.tvFeedBack = null;
    target.llFeedBack = null;
    target.tvAboutUs = null;
    target.llAboutUs = null;
    target.tvLogOut = null;
    target.llLogOut = null;
    target.ivBack = null;
    target.ivMyMessageRedDot = null;
    target.ivMyCollectRedDot = null;

    // Removing each listener drops the listener's reference to the activity held by the view.
    userInfoClickView.setOnClickListener(null);
    userInfoClickView = null;
    remindToWriteClickView.setOnClickListener(null);
    remindToWriteClickView = null;
    myCollectionClickView.setOnClickListener(null);
    myCollectionClickView = null;
    myMessageClickView.setOnClickListener(null);
    myMessageClickView = null;
    myCombinationLockClickView.setOnClickListener(null);
    myCombinationLockClickView = null;
    feedBackClickView.setOnClickListener(null);
    feedBackClickView = null;
    aboutUsClickView.setOnClickListener(null);
    aboutUsClickView = null;
    logOutClickView.setOnClickListener(null);
    logOutClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}

/*
 * Binds LaunchActivity's welcome image and skip text view from the layout by id, and routes skip
 * clicks to onViewClicked through a debouncing listener. The one-argument constructor uses the
 * window's decor view as the lookup root. unbind() clears the fields and the listener and may run
 * only once; a second call throws IllegalStateException.
 */
package com.fentevel.jnwtv.diary.controller.launch.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class LaunchActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LaunchActivity target;
    /**
     * Kept so unbind() can detach the click listener.
     */
    private View tvSkipView;

    @UiThread
    public LaunchActivity_ViewBinding(LaunchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
        super(target, source);

        this.target = target;
        target.ivWelcome = Utils.findRequiredViewAsType(source, R.id.iv_welcome, "field 'ivWelcome'", ImageView.class);
        // Required lookup; a missing view fails with a message naming both the field and the
        // method.
        View view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
        target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        tvSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }

        });
    }

    @Override
    public void unbind() {
        LaunchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivWelcome = null;
        target.tvSkip = null;

        tvSkipView.setOnClickListener(null);
        tvSkipView = null;

        super.unbind();
    }
}

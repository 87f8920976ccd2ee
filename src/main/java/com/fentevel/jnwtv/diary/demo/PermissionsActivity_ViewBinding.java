/*
 * Wires four buttons of PermissionsActivity into its fields and sends their clicks to one shared
 * handler. The constructor finds each required view under the source view, casts it into the
 * activity's field, and keeps the raw view so its listener can be detached later. Each click goes
 * through a debouncing listener to onViewClicked, which receives the clicked view so it can tell
 * the buttons apart. unbind undoes all of this, then lets the base binding clear its own fields.
 * It works only once: a second call throws.
 */
package com.fentevel.jnwtv.diary.demo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;

public class PermissionsActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, and that null is what makes a second unbind call fail.
     */
    private PermissionsActivity target;

    private View buttonView;
    private View button2View;
    private View button4View;
    private View button5View;

    @UiThread
    public PermissionsActivity_ViewBinding(PermissionsActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up across the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionsActivity_ViewBinding(final PermissionsActivity target, View source) {
        // The base binding runs first and binds its own fields before this class binds the
        // buttons.
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView throws if the id is not in the layout, and the description string
        // appears in that error.
        view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
        target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
        buttonView = view;
        // The debouncing wrapper drops extra clicks that arrive in quick succession, so a fast
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
        target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
        button2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.button4, "field 'button4' and method 'onViewClicked'");
        target.button4 = Utils.castView(view, R.id.button4, "field 'button4'", Button.class);
        button4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.button5, "field 'button5' and method 'onViewClicked'");
        target.button5 = Utils.castView(view, R.id.button5, "field 'button5'", Button.class);
        button5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PermissionsActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.button = null;
        target.button2 = null;
        target.button4 = null;
        target.button5 = null;
        // Removing the listener drops the anonymous class's reference to the activity.
        buttonView.setOnClickListener(null);
        buttonView = null;
        button2View.setOnClickListener(null);
        button2View = null;
        button4View.setOnClickListener(null);
        button4View = null;
        button5View.setOnClickListener(null);
        button5View = null;
        // The base class is cleared last, after this class has released its own fields and
        // listeners.
        super.unbind();
    }
}

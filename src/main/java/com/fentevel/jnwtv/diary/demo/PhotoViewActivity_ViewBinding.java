/*
 * View binding for PhotoViewActivity. The constructor lets the base binding run first, then looks
 * up six views by id under the given root and writes them into the activity's fields. unbind
 * clears the same six fields and then calls the base unbind. Binding from the activity alone uses
 * its window's decor view as the root.
 */
package com.fentevel.jnwtv.diary.demo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity_ViewBinding;
import com.fentevel.jnwtv.diary.common.view.photoview.PhotoView;

public class PhotoViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PhotoViewActivity target;

    @UiThread
    public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name is used in that error.
        target.pvPhoto = Utils.findRequiredViewAsType(source, R.id.pv_photoview, "field 'pvPhoto'", PhotoView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_photoview_loading, "field 'pbLoading'", ProgressBar.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_photoview_bottom_layout, "field 'llBottom'", LinearLayout.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_photoview_save, "field 'tvSave'", TextView.class);
        target.tvViewImage = Utils.findRequiredViewAsType(source, R.id.tv_photoview_view_image, "field 'tvViewImage'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_photoview_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoViewActivity target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pvPhoto = null;
        target.pbLoading = null;
        target.llBottom = null;
        target.tvSave = null;
        target.tvViewImage = null;
        target.tvCancel = null;

        // The base unbind runs last, the reverse of the constructor, where super ran first.
        super.unbind();
    }
}

/*
 * Shows a dialog fragment with camera, photo and cancel choices. Callers register the camera and
 * photo click handlers through the two setters. Tapping a choice closes the dialog and then
 * forwards the click to the registered handler.
 */
package com.fentevel.jnwtv.diary.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentevel.jnwtv.diary.R;

/**
 * @description 相册相机弹窗
 */

public class PhotoSelectDialog extends AppCompatDialogFragment{

    protected View mView;

    /**
     * These handlers are read at click time, so the setters work whether they are called before or
     * after the view is created.
     */
    private View.OnClickListener mOnClickListenerCamera;
    private View.OnClickListener mOnClickListenerPhoto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        // Together with setCancelable(false) below, this stops outside touches and the back key
        // from dismissing. Only the cancel view or a handled choice closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape and background show
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        mView = inflater.inflate(R.layout.photo_select_dialog_layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler registered, the tap does nothing and the dialog stays open.
                if(mOnClickListenerCamera!=null){
                    // The dialog is dismissed before the handler runs, so it is already closing
                    // when the handler starts another screen or picker.
                    dismiss();
                    mOnClickListenerCamera.onClick(v);
                }
            }
        });
        mView.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListenerPhoto!=null){
                    dismiss();
                    mOnClickListenerPhoto.onClick(v);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setCameraClickListener(View.OnClickListener onClickListenerCamera) {
        mOnClickListenerCamera = onClickListenerCamera;
    }

    public void setPhotoClickListener(View.OnClickListener onClickListenerPhoto) {
        mOnClickListenerPhoto = onClickListenerPhoto;
    }
}

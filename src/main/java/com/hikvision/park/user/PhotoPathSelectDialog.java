/*
 * Shows a full-window dialog for choosing where a profile photo comes from. Take photo reports 1
 * and gallery reports 2 to the optional listener, cancel reports nothing, and each of the three
 * buttons dismisses the dialog. On resume, the button panel slides up from below when it is not
 * already shown.
 */
package com.hikvision.park.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hikvision.park.common.dialog.BaseDialogFragment;
import com.hikvision.park.wafangdian.R;

/**
 * 头像获取方式选择对话框。
 */
public class PhotoPathSelectDialog extends BaseDialogFragment {

    /**
     * Built in onCreateView and started in onResume, which relies on the view having been created
     * first.
     */
    private TranslateAnimation slideInAnimation;
    /**
     * Optional; when null, the buttons only dismiss the dialog.
     */
    private OnPathSelectListener listener;
    private RelativeLayout floatBoardLayout;

    public PhotoPathSelectDialog() {
        // Style is set in the constructor so it applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    private void initAnimation() {
        // Moves from one full panel height below its place (Y delta 1.0 of its own size) to its
        // final position (0) over 500 ms.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(500);
    }

    public void setListener(OnPathSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_photo_path_select, container, false);

        // Kept as a field because onResume animates and reveals this panel.
        floatBoardLayout = (RelativeLayout) view.findViewById(R.id.float_board_layout);
        Button takePhotoBtn = (Button) view.findViewById(R.id.take_photo_btn);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 拍照
                    listener.onPathSelected(1);
                }
                dismiss();
            }
        });
        Button openAlbumBtn = (Button) view.findViewById(R.id.gallery_btn);
        openAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 相册
                    listener.onPathSelected(2);
                }
                dismiss();
            }
        });
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initAnimation();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        // The slide plays only while the panel is not shown, so a resume with it already visible
        // does not replay the animation.
        if (!floatBoardLayout.isShown()) {
            floatBoardLayout.startAnimation(slideInAnimation);
            floatBoardLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * 头像获取方式选择监听。
     */
    public interface OnPathSelectListener {

        /**
         * 头像获取方式选择后回调接口。
         *
         * @param result 头像获取方式：1 拍照，2 相册
         */
        void onPathSelected(int result);
    }

}

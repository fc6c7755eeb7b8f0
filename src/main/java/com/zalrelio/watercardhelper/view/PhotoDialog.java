/*
 * Shows a bottom-of-screen choice dialog with camera, album and cancel options, and reports the
 * choice through a callback. The constructor reads the default display, which builder() later uses
 * to size the layout. builder() inflates the layout, wires one click handler to all three views
 * and creates the Dialog. builder() must run before setCancelable, setCanceledOnTouchOutside or
 * show, because each of those calls the dialog field that builder() fills in. onClick closes the
 * dialog and sends 0 for camera or 1 for album to the listener, if one is set.
 */
package com.zalrelio.watercardhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

/**
 * Implementing the click interface lets one onClick method tell the three options apart by view
 * id.
 */
public class PhotoDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private LinearLayout photo;
    private LinearLayout album;
    private TextView cancel;
    private Display display;
    private OnClickPhotoListener listener;

    public PhotoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so builder() can make the dialog content at least as wide as the
        // screen.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this for chaining; each call inflates fresh views and replaces any earlier dialog.
     */
    public PhotoDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_photo, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        cancel = view.findViewById(R.id.select_cancel);
        photo = view.findViewById(R.id.from_camera);
        album = view.findViewById(R.id.from_album);

        photo.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with x and y set to 0 places the window at the bottom-left
        // corner; with the screen-width minimum width, the sheet fills the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Needs builder() first, since dialog is still null before it runs.
     */
    public PhotoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PhotoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every option closes the dialog first; cancel sends no callback, and a null listener
        // simply gets no callback.
        if (v.getId() == R.id.select_cancel) {
            dialog.dismiss();
        } else if (v.getId() == R.id.from_camera) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClickPhoto(0);
            }
        } else if (v.getId() == R.id.from_album) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClickPhoto(1);
            }
        }
    }

    public OnClickPhotoListener getListener() {
        return listener;
    }

    public PhotoDialog setListener(OnClickPhotoListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The tag is 0 when camera was tapped and 1 when album was tapped.
     */
    public interface OnClickPhotoListener {
        void onClickPhoto(int tag);
    }


}

/*
 * Presents a title-less dialog with three buttons and reports which one was tapped. Each tap
 * stores the button's id, calls the listener given to setOnDismissListener, then dismisses. The
 * caller reads the id back through getId inside that listener.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;

import kr.co.dratezo.jkh.library.Helper_ViewSizeSetter;

public class ChatRoomPhotoDialog extends Dialog implements View.OnClickListener{


    private ImageView TargetImageview;

    private DialogInterface.OnDismissListener mOnDismissListener;
    private int ClickedID;

    private Activity mActivity;
    private TextView txt1;
    private Button btn1;
    private Button btn2;
    private Button btn4;

    public ChatRoomPhotoDialog(Context context) {

        super(context);
        // The cast needs an Activity as the context; any other Context throws ClassCastException.
        this.mActivity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_room_photo_dialog);

        txt1 = (TextView) findViewById(R.id.txt1);
        btn1 = (Button) findViewById(R.id.chat_room_photo_dialog_btnProfileFromCamera);
        btn1.setOnClickListener(this);
        btn2 = (Button) findViewById(R.id.chat_room_photo_dialog_btnProfileFromAlbum);
        btn2.setOnClickListener(this);
        btn4 = (Button) findViewById(R.id.chat_room_photo_dialog_btnProfileCancel);
        btn4.setOnClickListener(this);

        // The text and the three buttons are sized through Helper_ViewSizeSetter, and every button
        // gets the same width and height arguments.
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(txt1, "height", 1, 10);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn1, "width", 4, 5);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn1, "height", 1, 10);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn2, "width", 4, 5);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn2, "height", 1, 10);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn4, "width", 4, 5);
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btn4, "height", 1, 10);
    }


    @Override
    public void onClick(View v) {
        if (v == btn1) {
            ClickedID = v.getId();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
            this.dismiss();
        } else if (v == btn2) {
            ClickedID = v.getId();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
            this.dismiss();
        } else if (v == btn4) {
            ClickedID = v.getId();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
            this.dismiss();
        }
    }

    /**
     * Keeps the listener in this class without passing it to Dialog, so only onClick calls it.
     * Dismissing by back press or cancel does not notify it.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Returns the id of the last tapped button, or 0 before any tap.
     */
    public int getId() {
        return ClickedID;
    }

    public ImageView getTargetImgview() {
        return TargetImageview;
    }

}

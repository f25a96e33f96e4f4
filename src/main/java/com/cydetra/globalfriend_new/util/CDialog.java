/*
 * Holds one static loading dialog for the whole app. Each showLoading variant builds a dialog only
 * when none exists, so whichever runs first decides its content (a ProgressBar, or a rotating
 * image) and whether it can be cancelled, and later calls just show that one. hideLoading and the
 * cancel listener clear the reference, so the next showLoading builds a fresh dialog bound to the
 * context it is given.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cydetra.globalfriend_new.R;

public class CDialog {

    /**
     * null means no dialog is built; non-null may already be showing.
     */
    public static Dialog m_loadingDialog = null;

    public static void showLoading(Context context) {
        // An existing dialog is reused even if it was built with a different context.
        if (m_loadingDialog == null) {
            m_loadingDialog = new Dialog(context, R.style.TransDialog);
            ProgressBar pb = new ProgressBar(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_loadingDialog.addContentView(pb, params);
            m_loadingDialog.setCancelable(false);
        }

        // This check runs after the dialog was already built with the context, so it only logs.
        if (context == null) {
            Log.d("TEST", "################ m_loadingDialog is null");
        }

        try {
            // Exceptions from show() are printed and swallowed, leaving the reference set.
            m_loadingDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by the cancelable variant, and read by its cancel listener.
     */
    private static ImageView ivProgress;

    public static void showLoading(Context context, boolean Cancelable) {
        if (m_loadingDialog == null) {
            m_loadingDialog = new Dialog(context, R.style.TransDialog);

            ivProgress = new ImageView(context);
            ivProgress.setImageResource(R.drawable.common_loading);

            // Pivots at half width and half height of the view, so the image spins about its
            // centre, one turn per 1700 ms, repeating forever.
            RotateAnimation anim = new RotateAnimation(
                    0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1700); //시간

            ivProgress.startAnimation(anim); //이미지에 애니메이션 붙임

            // Fixed 60 dp square, converted to pixels for this context's density.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.convertDipsToPixels(context, 60), Utils.convertDipsToPixels(context, 60));

            m_loadingDialog.addContentView(ivProgress, params);
            m_loadingDialog.setCancelable(Cancelable);
            // After a cancel, the reference is cleared so the next showLoading builds a new dialog
            // instead of reshowing the cancelled one.
            m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ivProgress.setAnimation(null);
                    m_loadingDialog = null;
                }
            });
        }

        if (m_loadingDialog != null) {
            m_loadingDialog.show();
        }

    }

    public static void hideLoading() {
        try {
            if (m_loadingDialog != null) {
                // The field is cleared before dismiss(), so it is already null even if dismiss
                // throws, and that exception is swallowed.
                Dialog dialog = m_loadingDialog;
                m_loadingDialog = null;
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    public static boolean isShowing() {
        if (m_loadingDialog != null ) {
            return m_loadingDialog.isShowing();
        }
        return false;
    }
}

/*
 * Builds a prompt dialog from the dialog_alert layout. The Builder inflates the layout once in its
 * constructor, the setters write text straight into those views or store click options, and
 * build() wraps the shared view in an AlertDialog. Click handlers are attached at construction but
 * read the listener and flag only when clicked, so setters and addListener can be called in any
 * order, even after build().
 */
package com.sytanex.enterprise.service.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.listener.DialogClickListener;

/**
 * 提示弹窗
 */

public class AlertDialogUtil {
    public static class Builder{
        private Context mContext;
        private DialogClickListener mListener;
        /**
         * Stays null until build() runs, so a wrapper tap before that does nothing; it holds the
         * most recently built dialog.
         */
        private AlertDialog dialog;
        TextView tvTitle,tvMessage,tvCancel,tvConfirm;
        RelativeLayout rlytWrapper;
        private boolean cancelOnClick;
        View view;
        public Builder(Context mContext){
            this.mContext = mContext;
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert,null,false);
            rlytWrapper = view.findViewById(R.id.rlyt_wrapper);
            tvTitle = view.findViewById(R.id.tv_title);
            tvMessage = view.findViewById(R.id.tv_message);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvConfirm = view.findViewById(R.id.tv_confirm);

            // Button clicks only notify the listener and never dismiss the dialog here, so closing
            // it after a choice is left to the listener.
            tvCancel.setOnClickListener(view -> {
                if (mListener!=null) mListener.onCancel();
            });
            tvConfirm.setOnClickListener(view -> {
                if (mListener!=null) mListener.onConfirm();
            });
            // Tapping the outer wrapper closes the dialog only when setCancelOnClick(true) was
            // called and build() has already created the dialog.
            rlytWrapper.setOnClickListener(view -> {
                if (cancelOnClick && dialog!=null) dialog.dismiss();
            });
        }
        public Builder setTitle(String s){
            tvTitle.setText(s);
            return this;
        }
        public Builder setMessage(String s){
            tvMessage.setText(s);
            return this;
        }
        public Builder setCancelOnClick(boolean b){
            cancelOnClick = b;
            return this;
        }
        public Builder setCancel(String s){
            tvCancel.setText(s);
            return this;
        }
        public Builder setConfirm(String s){
            tvConfirm.setText(s);
            return this;
        }
        public Builder addListener(DialogClickListener listener){
            mListener = listener;
            return this;
        }
        public AlertDialog build(){
            dialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .create();
            return dialog;
        }
    }
}

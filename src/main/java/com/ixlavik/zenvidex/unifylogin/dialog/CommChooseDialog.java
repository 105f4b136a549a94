/*
 * A Builder collects the title, message, button texts and listeners, and an optional checkbox.
 * create() inflates the checkbox layout and builds an AlertDialog with the device-default light
 * theme. Both buttons pass the current checkbox state to their listener. That state is kept in the
 * builder field mIsChecked and updated by the checkbox's change listener, so each click reports
 * the latest toggle. NewApi is suppressed for the two-argument AlertDialog.Builder constructor.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixlavik.zenvidex.unifylogin.callback.OnDialogClickListener;
import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;

/**
 * 公用选择dialog，点确定或取消时回调onClick(dialog, 复选框是否选中)
 */
@SuppressLint("NewApi")
public class CommChooseDialog {
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mCheckedText;
        /**
         * Used by create() with no argument; create(boolean) ignores it.
         */
        private boolean mCancelable = true;
        private String mConfirmText;
        private String mCancelText;
        private OnDialogClickListener mOnConfirmClickListener;
        private OnDialogClickListener mOnCancelClickListener;
        /**
         * The checkbox view is attached only after setCheckBox has been called.
         */
        private boolean mCanChecked = false;
        /**
         * This is the value both button listeners receive. setCheckBox sets it, and each user
         * toggle overwrites it.
         */
        private boolean mIsChecked = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            // The resource-id overloads resolve the text through mContext and delegate to the
            // String versions.
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title) {

            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getString(messageId));
        }
        
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * 是否可以点返回按钮退出
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 是否选中默认选中的设置
         */
        public Builder setCheckBox(boolean isChecked) {
            // A null label leaves the checkbox with the text from its layout, because create only
            // sets non-empty text.
            return setCheckBox(isChecked, null);
        }

        public Builder setCheckBox(boolean isChecked, String checkedText) {
            mCanChecked = true;
            mIsChecked = isChecked;
            mCheckedText = checkedText;
            return this;
        }

        public Builder setConfirmButton(int confirmTextId, OnDialogClickListener onConfirmClickListener) {

            String confirmText = mContext.getString(confirmTextId);
            return setConfirmButton(confirmText,onConfirmClickListener);
        }
        
        public Builder setConfirmButton(String confirmText, OnDialogClickListener onConfirmClickListener) {

            mConfirmText = confirmText;
            mOnConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public Builder setCancelButton(int cancelTextId, OnDialogClickListener onCancelClickListener) {

            String cancelText = mContext.getString(cancelTextId);
            return setCancelButton(cancelText,onCancelClickListener);
        }
        
        
        public Builder setCancelButton(String cancelText, OnDialogClickListener onCancelClickListener) {

            mCancelText = cancelText;
            mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public Dialog create() {
            // Uses the value stored by setCancelable, which defaults to true.
            return create(mCancelable);
        }

        public Dialog create(boolean cancelable) {

            ResourceTools resourceTools = ResourceTools.getInstances(mContext);
            int layoutId = resourceTools.getLayout("unifylogin_permission_dialog_checked_layout");
            int checkedId = resourceTools.getid("unifylogin_permission_dialog_checkBox");

            // The layout is inflated even when the checkbox is not shown, and no parent is given.
            View view = LayoutInflater.from(mContext).inflate(layoutId, null);
            // create needs this id to exist in the layout, or the listener call below throws
            // NullPointerException.
            CheckBox checkBox = (CheckBox) view.findViewById(checkedId);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            
            builder.setTitle(mTitle)
                    .setMessage(mMessage)
                    .setView(mCanChecked ? view : null)
                    .setPositiveButton(mConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (mOnConfirmClickListener != null) {
                                // The listener decides what to do with the dialog; AlertDialog
                                // closes it after the click in either case.
                                mOnConfirmClickListener.onClick(dialog, mIsChecked);
                            }
                        }
                    }).setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (mOnCancelClickListener != null) {
                                mOnCancelClickListener.onClick(dialog, mIsChecked);
                            }
                        }
                    });

            // The state is read when a button is clicked, so attaching this listener after the
            // buttons are configured still gives the latest value.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    mIsChecked = checked;
                }
            });

            if (!TextUtils.isEmpty(mCheckedText)) {
                checkBox.setText(mCheckedText);
            }


            // The cancelable flag comes from the argument, and the dialog is returned unshown.
            return builder.setCancelable(cancelable).create();
        }
    }
}

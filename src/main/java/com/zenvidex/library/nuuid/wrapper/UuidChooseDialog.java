/*
 * Builds a light-themed AlertDialog with a title, a message, confirm and cancel buttons and an
 * optional checkbox. Builder's setters only record values and return the builder for chaining.
 * Nothing is built until create is called, and create reads the stored fields at that moment. Both
 * buttons report through OnDialogClickListener, passing the dialog and the checkbox state at click
 * time.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

public class UuidChooseDialog {

    public static class Builder{

        private Context mContext;

        private String mTitle, mMessage, mConfirmText, mCancelText;

        /**
         * mCanChecked decides whether create adds a checkbox at all; mIsChecked is its initial
         * state and also the value reported when there is no checkbox.
         */
        private boolean mCancelable = true, mCanChecked = false, mIsChecked = false;

        private String mCheckedText;

        private OnDialogClickListener mOnConfirmClickListener, mOnCancelClickListener;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Resolves a string resource id through the context and delegates to the String overload,
         * as do the other int overloads below.
         */
        public Builder setTitle(int title){
            return setTitle(mContext.getString(title));
        }


        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }


        public Builder setMessage(int message){
            return setMessage(mContext.getString(message));
        }

        public Builder setMessage(String message){
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            mCancelable = cancelable;
            return this;
        }

        /**
         * Enables the checkbox with no label, passing a null label on to CheckBox.setText.
         */
        public Builder setCheckBox(boolean isChecked){
            return setCheckBox(isChecked, null);
        }

        /**
         * Once called, the checkbox stays enabled for this builder, since no setter sets
         * mCanChecked back to false.
         */
        public Builder setCheckBox(boolean isChecked, String message){
            mCanChecked = true;
            mIsChecked = isChecked;
            mCheckedText = message;
            return this;
        }

        public Builder setConfirmButton(int text, OnDialogClickListener listener){
            String conFirmText = mContext.getString(text);
            return setConfirmButton(conFirmText, listener);
        }

        public Builder setConfirmButton(String text, OnDialogClickListener listener){
            mConfirmText = text;
            mOnConfirmClickListener = listener;
            return this;
        }

        public Builder setCancelButton(int text, OnDialogClickListener listener){
            String cancelText = mContext.getString(text);
            return setCancelButton(cancelText, listener);
        }

        public Builder setCancelButton(String text, OnDialogClickListener listener){
            mCancelText = text;
            mOnCancelClickListener = listener;
            return this;
        }

        /**
         * Uses the flag from setCancelable, which is true by default.
         */
        public Dialog create(){
            return create(mCancelable);
        }

        /**
         * The argument applies to this dialog only and leaves mCancelable unchanged.
         */
        public Dialog create(boolean isCancelable){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // Declared final so both click handlers can read the checkbox's live state when a
            // button is pressed.
            final CheckBox checkBox = mCanChecked ? new CheckBox(mContext) : null;
            if (checkBox != null){
                checkBox.setChecked(mIsChecked);
                checkBox.setText(mCheckedText);
                builder.setView(checkBox);
            }
            AlertDialog.Builder alertDialog = builder.setTitle(mTitle).setMessage(mMessage).setPositiveButton(mConfirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (mOnConfirmClickListener != null){
                        // Reports the checkbox's current state if there is one, otherwise
                        // mIsChecked; without a checkbox that is always false, because mIsChecked
                        // is only set by setCheckBox, which also enables the checkbox.
                        mOnConfirmClickListener.onClick(dialogInterface, checkBox != null ? checkBox.isChecked() : mIsChecked);
                    }
                }
            }).setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Without a listener this handler does nothing.
                    if (mOnCancelClickListener != null){
                        mOnCancelClickListener.onClick(dialogInterface, checkBox != null ? checkBox.isChecked() : mIsChecked);
                    }
                }
            });
            return alertDialog.setCancelable(isCancelable).create();
        }
    }

    /**
     * Gets the dialog, so the handler can act on it, and the checkbox state when the button was
     * clicked.
     */
    public interface OnDialogClickListener{
        void onClick(DialogInterface dialog, boolean checked);
    }
}

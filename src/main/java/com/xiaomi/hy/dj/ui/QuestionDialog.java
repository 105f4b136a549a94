package com.xiaomi.hy.dj.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

/**
 * 免密支付说明（message 为空时显示默认说明）
 */
public class QuestionDialog {

    private static final String KEY_MESSAGE = "message";

    public static void show(FragmentManager manager, String message) {
        Content dialog = new Content();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        dialog.show(manager, "QuestionDialog");
    }

    public static class Content extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = getArguments().getString(KEY_MESSAGE);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(ResourceUtils.readString(getActivity(), "mgsdk_prompt"))
                    .setMessage(message != null ? message : ResourceUtils.readString(getActivity(), "mgsdk_question"))
                    .setPositiveButton(ResourceUtils.readString(getActivity(), "mgsdk_ok"), null)
                    .create();
        }
    }
}

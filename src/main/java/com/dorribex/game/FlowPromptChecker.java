/*
 * Decides whether to show a data-traffic warning before going on. startCheck stores the confirm
 * listener, reads the prompt text from assets and the saved agree flag, then either calls the
 * listener at once or posts ShowPromptRunnable to the UI thread. The dialog shares
 * mOnConfirmListener and mAgreeCheckBox with AgreeClickListener, which saves the flag when the box
 * is ticked, while ExitClickListener ends the process.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流量提示检测类
 *
 */
public final class FlowPromptChecker {

    private static final String TAG = "FlowPromptChecker";

    /**
     * 同意提示标志的key
     */
    private static final String AGREE_FLAG_KEY = "flow_prompt_agree_flag";

    /**
     * 确定按钮的执行接口
     */
    View.OnClickListener mOnConfirmListener;

    /**
     * CheckBox
     */
    CheckBox mAgreeCheckBox;

    /**
     * 提示内容
     */
    String mPromptContent;

    /**
     * Application context, 用于读取assets
     */
    private Context mContext;

    /**
     * 开始进行提示的检测.
     *
     * @param activity
     *            当前Activity对象
     * @param onConfirmListener
     *            确定按钮执行接口
     */
    public void startCheck(Activity activity, View.OnClickListener onConfirmListener) {
        // Must come before checkAndShowPrompt, which reads the agree flag from PreferenceStore.
        PreferenceStore.init(activity);
        mOnConfirmListener = onConfirmListener;
        checkAndShowPrompt(activity);
    }

    /**
     * 读取提示内容, 检查并显示提示
     *
     */
    private void checkAndShowPrompt(Activity activity) {
        // Set before readAssetText, which opens assets through mContext.
        mContext = activity.getApplicationContext();
        // A missing or unreadable asset leaves the prompt text empty rather than failing.
        mPromptContent = readAssetText("skynet/flow_prompt_content.dat");

        // 首先读取是否已经设置过“同意”
        boolean agreeFlag = PreferenceStore.getBoolean(AGREE_FLAG_KEY);
        LogUtil.d(TAG, AGREE_FLAG_KEY + ": " + agreeFlag);

        LogUtil.d(TAG, "flow_prompt_content.dat: " + mPromptContent);

        if (!agreeFlag) {
            // 没有同意, 则需要提示流量费用
            // 显示之前需要切换回主线程
            if (activity != null) {
                // showPromptDialog creates and shows views, so it is posted to the UI thread in
                // case startCheck ran on another thread.
                activity.runOnUiThread(new ShowPromptRunnable(this, activity));
            }
        } else {
            // 已经同意过, 则可以进行下一步操作
            if (mOnConfirmListener != null) {
                // The listener receives null here, whereas on the dialog path AgreeClickListener
                // passes the checkbox.
                mOnConfirmListener.onClick(null);
            }
        }
    }

    /**
     * 显示提示对话框
     *
     * @param context
     *            需要显示的Activity.
     */
    void showPromptDialog(Context context) {
        // 用于存放提示的AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context).setTitle("系统提示").setIcon(
                android.R.drawable.ic_dialog_info);

        // 提示信息的view
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // 写入提示内容
        TextView promptText = new TextView(context);
        // Padding is 5 times the density truncated to int; for example, density 2.75 gives 5 * 2 =
        // 10 px on each side.
        float density = DeviceInfo.getDensity(context);
        promptText.setPadding(5 * (int) density, 0, 5 * (int) density, 0);
        promptText.setText(mPromptContent);
        container.addView(promptText);

        // 写入 CheckBox
        mAgreeCheckBox = new CheckBox(context);
        mAgreeCheckBox.setText("不再显示提醒");
        mAgreeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        container.addView(mAgreeCheckBox);

        alertDialogBuilder.setView(container);

        // The labels run against the roles: the positive button exits the process and the negative
        // one agrees.
        alertDialogBuilder.setPositiveButton("退出", new ExitClickListener(this));

        alertDialogBuilder.setNegativeButton("同意", new AgreeClickListener(this));

        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // do.
        alertDialogBuilder.setCancelable(false).show();
    }

    /**
     * 创建提示信息的View
     *
     * @param context
     *            用于创建View的context
     * @return 提示信息的View
     */
    private View buildPromptView(Context context) {
        // 提示信息的view
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // 写入提示内容
        TextView promptText = new TextView(context);
        float density = DeviceInfo.getDensity(context);
        promptText.setPadding(5 * (int) density, 0, 5 * (int) density, 0);
        promptText.setText(mPromptContent);
        container.addView(promptText);

        // 写入 CheckBox
        mAgreeCheckBox = new CheckBox(context);
        mAgreeCheckBox.setText("不再显示提醒");
        mAgreeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        container.addView(mAgreeCheckBox);
        return container;
    }

    /**
     * Reads an asset as text. An empty name or any IOException gives an empty string, and
     * ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
     */
    private String readAssetText(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        String text = "";
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = mContext.getAssets().open(file);
            byte buf[] = new byte[1024];
            int len = in.read(buf);
            bos = new ByteArrayOutputStream(1024);
            // Loops while read returns a positive count; for example, a 1500-byte asset is read as
            // 1024 then 476 bytes, and -1 ends the loop.
            while (len > 0) {
                bos.write(buf, 0, len);
                len = in.read(buf);
            }
            text = bos.toString();
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }
        return text;
    }

}

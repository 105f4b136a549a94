package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorribex.game.GamePlugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceInfo;

/**
 * 意见反馈页面：填写反馈内容与联系方式后提交（GamePlugin.postFeedback），成功后关闭
 */
public class FeedbackActivity extends Activity {

    EditText contentInput;
    EditText contactInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("feedback_title"));
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * DeviceInfo.getDensity(this));
        container.setPadding(padding, padding, padding, padding);

        contentInput = new EditText(this);
        contentInput.setHint(plugin.getString("feedback_content_hint"));
        contentInput.setMinLines(4);
        container.addView(contentInput);

        contactInput = new EditText(this);
        contactInput.setHint(plugin.getString("feedback_contact_hint"));
        container.addView(contactInput);

        submitButton = new Button(this);
        submitButton.setText(plugin.getString("feedback_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitButton.setEnabled(false);
                plugin.postFeedback(contactInput.getText().toString(), contentInput.getText().toString(),
                        new PluginResultHandler() {
                            @Override
                            public void onHandlePluginResult(PluginResult result) {
                                submitButton.setEnabled(true);
                                if (result.getStatus() == PluginResult.Status.OK) {
                                    Toast.makeText(FeedbackActivity.this, plugin.getString("feedback_success"),
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(FeedbackActivity.this, plugin.getString("feedback_failed"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        container.addView(submitButton);
        setContentView(container);
    }
}

package com.xiaomi.hy.dj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.fragment.HyAlipayFragment;
import com.xiaomi.hy.dj.model.LoginSession;

/**
 * 支付界面：放置支付宝支付页，由它下单、支付并查询结果
 */
public class HyDJActivity extends Activity {

    static final String EXTRA_UID = "uid";
    static final String EXTRA_SESSION = "session";
    static final String EXTRA_ASSIGN_PAYMENT = "assignPayment";

    private HyAlipayFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        fragment = new HyAlipayFragment();
        fragment.setLoginSession(new LoginSession(getIntent().getStringExtra(EXTRA_UID),
                getIntent().getStringExtra(EXTRA_SESSION), getIntent().getStringExtra(EXTRA_ASSIGN_PAYMENT)),
                HyDJ.getInstance().getPurchase());
        getFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
    }

    @Override
    public void onBackPressed() {
        fragment.notifyResult(ResultCode.PAY_CANCEL);
    }
}

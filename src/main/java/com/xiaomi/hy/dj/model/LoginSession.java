package com.xiaomi.hy.dj.model;

/**
 * 支付时的登录信息：小米用户 id（fuid）、会话与指定的支付方式（空为不指定）
 */
public class LoginSession {
    private final String uid;
    private final String session;
    private final String assignPayment;

    public LoginSession(String uid, String session, String assignPayment) {
        this.uid = uid;
        this.session = session;
        this.assignPayment = assignPayment;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    public String getAssignPayment() {
        return assignPayment;
    }
}

package com.renronor.ads.ads.checker.view;

public abstract class IFloatView {

    /**
     * If control life cycle by self or not.
     */
    public boolean isControlLifeBySelf() {
        return false;
    }

    public abstract boolean isShowing();

    public void onDismiss() {

    }

    public void onHide() {

    }

    public void onShow() {

    }
}

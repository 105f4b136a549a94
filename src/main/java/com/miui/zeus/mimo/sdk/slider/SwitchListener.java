/*
 * Completes a slide between two ad views of a SliderContainer once the animation stops. End and
 * cancel do the same work, so an interrupted animation still completes the swap: the old current
 * view is removed, the incoming view becomes current, and switchAd is called.
 */
package com.miui.zeus.mimo.sdk.slider;

import android.animation.Animator;
import android.view.View;

final class SwitchListener implements Animator.AnimatorListener
        {
private SliderContainer outer;
private View view;

    SwitchListener(SliderContainer outer, View nextView)
            {
        this.outer = outer;
        this.view = nextView;
        }

    @Override
    public void onAnimationStart(Animator animation)
            {
            }

    @Override
    public void onAnimationEnd(Animator animation)
            {
        // The old view is removed before currentView is overwritten, since afterwards nothing here
        // refers to it.
        outer.removeChildView(outer.currentView);
        outer.currentView = this.view;
        outer.switchAd();
        }

    @Override
    public void onAnimationCancel(Animator animation)
            {
        outer.removeChildView(outer.currentView);
        outer.currentView = this.view;
        outer.switchAd();
        }

    @Override
    public void onAnimationRepeat(Animator animation)
            {
            }
        }

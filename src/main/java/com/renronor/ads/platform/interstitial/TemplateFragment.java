/*
 * Shows a NativeView inside a retained Fragment. newInstance stores the ad data and a callback.
 * onCreateView builds the card for the current orientation and passes the NativeView to the
 * callback, so the caller can reach its button and clickable views.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.ads.adutil.parser.NativeCustomBean;
import com.renronor.ads.common.utils.ContextUtil;

public class TemplateFragment extends Fragment {

    private NativeCustomBean nativeAdBean;
    private IToutiaoListener mListener;

    public static TemplateFragment newInstance(NativeCustomBean adBean, IToutiaoListener listener){
        TemplateFragment instance = new TemplateFragment();
        instance.setNativeBean(adBean);
        instance.setListener(listener);
        // Retaining the instance keeps the bean and listener across activity recreation, since
        // they live only in fields, not in arguments.
        instance.setRetainInstance(true);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedState) {
        // Without ad data the fragment shows no view and the listener is not called.
        if (nativeAdBean == null) {
            return null;
        }
        // A new NativeView is built each time the view is created, so after a rotation the card is
        // sized and laid out for the new orientation.
        NativeView nativeView = new NativeView(getActivity(), nativeAdBean);
        View result = ContextUtil.getOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT ? nativeView.getPortraitView(getActivity()) : nativeView.getLandscapeView(getActivity());
        if (mListener != null) {
            mListener.onCreateView(nativeView);
        }
        return result;
    }

    public void setNativeBean(NativeCustomBean nativeBean){
        nativeAdBean = nativeBean;
    }

    public void setListener(IToutiaoListener listener){
        mListener = listener;
    }

    interface IToutiaoListener{
        void onCreateView(NativeView view);
    }
}

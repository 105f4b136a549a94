/*
 * Builds an interstitial ad card in code from a NativeCustomBean. The card is a white
 * RelativeLayout sized from the screen and holds a 16:9 cover image, a 64dp icon, a title, a
 * description, a rounded action button and a bottom-left label. The constructor reads the
 * orientation, measures the screen, fixes the card size and creates the bare child views. Children
 * are only filled with ad data and positioned when getPortraitView or getLandscapeView runs
 * refreshView. Callers then take the root and the clickable list (root, image, icon, title,
 * description, button) to register clicks.
 */
package com.renronor.ads.platform.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronor.ads.adutil.parser.NativeCustomBean;
import com.renronor.ads.common.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeView {
    private NativeCustomBean mNativeAdBean;
    private ImageView mImageViewAd;
    private ImageView mImageViewIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mTvInLeftBottom;
    private TextView mTvInRightBottom;
    private Button mButton;
    private RelativeLayout mRootLayout;
    /**
     * Display size in pixels, filled by obtainWindowParams; both stay 0 when no WindowManager is
     * returned, which makes the card 0 by 0.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Card size in pixels, set once by getRootParams during construction and read by refreshImg,
     * refreshButton and refreshDesc; switching mode later does not recompute it.
     */
    private int layoutWidth;
    private int layoutHeight;

    /**
     * Current layout mode: PORTRAIT or LANSCAPE.
     */
    private int mScreenStatus = PORTRAIT;
    private static final int PORTRAIT = 1;
    private static final int LANSCAPE = 2;

    /**
     * List of views that can be clicked on for this ad view
     */
    private List<View> mClickableViewList = new ArrayList<>();
    private List<View> mCreativeViewList = new ArrayList<>();

    /**
     * Fixed ids let RelativeLayout rules such as BELOW and RIGHT_OF point at siblings; only the
     * image, icon, title and description are given one.
     */
    private static final int ID_AD_ICON = 6226177;
    private static final int ID_AD_IMAGE = 6226178;
    private static final int ID_AD_TITLE = 6226179;
    private static final int ID_AD_DESC = 6226180;
    private static final int ID_AD_SCORE = 6226181;


    /**
     * Builds the root layout and child views for the given ad data.
     * @param context context used to create the views.
     * @param adBean ad data shown by this view.
     */
    NativeView(Context context, final NativeCustomBean adBean) {
        mNativeAdBean = adBean;
        // The mode chosen here is overwritten by getPortraitView or getLandscapeView before any
        // child is placed.
        int orientation = ContextUtil.getOrientation(context);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenStatus = PORTRAIT;
        } else {
            mScreenStatus = LANSCAPE;
        }
        // initRoot must run first: it creates mRootLayout, measures the screen and fixes
        // layoutWidth and layoutHeight, which the refresh methods read later.
        this.initRoot(context);
        this.intiViews(context);
    }


    /**
     * Adds 0.5 before the cast so positive values round to nearest: 24dp at density 2.75 gives
     * 66.5, cast to 66; 8dp at density 3 gives 24.5, cast to 24.
     */
    private int dp2px(Context context, float dpVal){
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dpVal * density + 0.5F);
    }

    /**
     * Portrait: width is 85% of screenWidth and height keeps a 913:640 ratio, so a 1080-wide
     * screen gives 918 by 1309 after integer division. Landscape: height is 85% of screenHeight
     * and width keeps 760:620, so 1080 high gives 1125 by 918. Orientation is read from the root's
     * context, not from mScreenStatus, and obtainWindowParams must already have set the screen
     * size.
     */
    private RelativeLayout.LayoutParams getRootParams(){
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.addRule(RelativeLayout.CENTER_IN_PARENT);
        int orientation = ContextUtil.getOrientation(mRootLayout.getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = (int) (screenWidth * 0.85f);
            layoutHeight = (layoutWidth * 913) / 640;
        }else {
            layoutHeight = (int) (screenHeight * 0.85f);
            layoutWidth = (layoutHeight * 760) / 620;
        }
        lay.width = layoutWidth;
        lay.height = layoutHeight;
        return lay;
    }

    /**
     * Order matters: obtainWindowParams reads the root's context and getRootParams reads both the
     * root and the screen size, so the root is created and measured before its params are set.
     */
    private void initRoot(Context context){
        mRootLayout = new RelativeLayout(context);
        mRootLayout.setFocusable(true);
        this.obtainWindowParams();
        mRootLayout.setLayoutParams(this.getRootParams());
        mRootLayout.setBackgroundColor(Color.WHITE);
        // The whole card is clickable and sits first in the list, ahead of the children added by
        // intiViews.
        mClickableViewList.add(mRootLayout);
    }

    private void intiRightBottomText(Context context){
        mTvInRightBottom = new TextView(context);
        mTvInRightBottom.setTextColor(Color.WHITE);
        mTvInRightBottom.setTextSize(12f);
        mTvInRightBottom.setBackgroundColor(Color.GRAY);
        mTvInRightBottom.setAlpha(0.8f);
        mTvInRightBottom.setText(mNativeAdBean.nativeAdBean.platformName);
        RelativeLayout.LayoutParams rightLay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootLayout.addView(mTvInRightBottom, rightLay);
    }

    /**
     * Creates the children with only fixed styling, ids and line limits; text, images and
     * placement are applied later by refreshView.
     */
    private void intiViews(Context context){
        mImageViewAd = new ImageView(context);
        mImageViewAd.setId(ID_AD_IMAGE);

        mImageViewIcon = new ImageView(context);
        mImageViewIcon.setId(ID_AD_ICON);

        mTitle = new TextView(context);
        mTitle.setId(ID_AD_TITLE);
        mTitle.setMaxLines(1);

        mDesc = new TextView(context);
        mDesc.setId(ID_AD_DESC);
        mDesc.setMaxLines(2);

        mButton = new Button(context);
        mButton.setTextColor(Color.WHITE);

        // View.setBackground exists from API 16, so older releases get a flat color instead of the
        // rounded fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Eight radii, an x and y pair per corner, round every corner by 10 pixels.
            float[] outerR = new float[]{10, 10, 10, 10, 10, 10, 10, 10,};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rr);
            drawable.getPaint().setColor(Color.parseColor("#03a9f4"));
            drawable.getPaint().setStyle(Paint.Style.FILL);
            mButton.setBackground(drawable);
        }else {
            mButton.setBackgroundColor(Color.parseColor("#03a9f4"));
        }

        // The bottom-left label is created here but is left out of the clickable list.
        mTvInLeftBottom = new TextView(context);

        mClickableViewList.add(mImageViewAd);
        mClickableViewList.add(mImageViewIcon);
        mClickableViewList.add(mTitle);
        mClickableViewList.add(mDesc);
        mClickableViewList.add(mButton);
    }


    /**
     * Gets the dimensions of the screen
     */
    private void obtainWindowParams(){
        Context con = mRootLayout.getContext();
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        if( wm != null){
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics reports the size for the current orientation, so width and height swap
            // when the device rotates.
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }


    /**
     * Portrait gives a button 65% of the card width (918 wide gives 596), centered and 24dp above
     * the bottom edge. Landscape gives a wrapped button at the right, below the title, with 8dp
     * padding.
     */
    private void refreshButton(Context context){
        mButton.setText("立即打开");
        mButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mScreenStatus == PORTRAIT) {
            mButton.setTextSize(22);
            buttonParams.width = (int) (layoutWidth * 0.65);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonParams.bottomMargin = dp2px(context, 24);
        } else {
            mButton.setTextSize(14);
            buttonParams.addRule(RelativeLayout.BELOW, mTitle.getId());
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonParams.rightMargin = dp2px(context, 8);
            int padding = dp2px(context, 8);
            mButton.setPadding(padding, padding, padding, padding);
        }
        mRootLayout.addView(mButton, buttonParams);
    }

    /**
     * Always placed under the title. Portrait centers it at 65% of the card width; landscape puts
     * it right of the icon at half the card width with 8dp side margins and start-aligned text.
     * The portrait padding of 8 is raw pixels, not dp.
     */
    private void refreshDesc(Context context){
        mDesc.setId(ID_AD_DESC);
        mDesc.setText(mNativeAdBean.nativeAdBean.desc);
        mDesc.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams descParm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParm.addRule(RelativeLayout.BELOW, mTitle.getId());
        if (mScreenStatus == PORTRAIT) {
            descParm.width = (int) (layoutWidth * 0.65);
            descParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mDesc.setGravity(Gravity.CENTER);
            mDesc.setPadding(8,8,8,8);
        }else {
            descParm.leftMargin = dp2px(context, 8);
            descParm.rightMargin = dp2px(context, 8);
            descParm.width = (int) (layoutWidth * 0.5);
            descParm.addRule(RelativeLayout.RIGHT_OF, mImageViewIcon.getId());
            mDesc.setGravity(Gravity.START);
        }
        mRootLayout.addView(mDesc, descParm);
    }

    /**
     * A 64dp square under the cover image with a 16dp top margin; landscape pins it left with an
     * 8dp margin, portrait centers it horizontally.
     */
    private void refreshIcon(Context context){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(context, 64), dp2px(context,64));
        mImageViewIcon.setImageURI(Uri.parse(mNativeAdBean.nativeAdBean.iconUrl));
        params.addRule(RelativeLayout.BELOW, mImageViewAd.getId());
        if (mScreenStatus == LANSCAPE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = dp2px(context, 16);
            params.leftMargin = dp2px(context, 8);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = dp2px(context, 16);
        }
        mRootLayout.addView(mImageViewIcon, params);
    }

    /**
     * The cover spans the card width with a 9:16 height, so 918 wide gives 516 high; CENTER_CROP
     * fills that box and crops the overflow. Its id is what the icon's and landscape title's BELOW
     * rules refer to.
     */
    private void refreshImg(Context context){
        RelativeLayout.LayoutParams image = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.width = layoutWidth;
        image.height = (layoutWidth * 9) / 16;
        image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageViewAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewAd.setImageURI(Uri.parse(mNativeAdBean.nativeAdBean.imageUrl));
        mImageViewAd.setId(ID_AD_IMAGE);
        mRootLayout.addView(mImageViewAd, image);
    }

    /**
     * A semi-transparent gray label pinned bottom-left; its padding and margins are raw pixels,
     * and it is added last so it draws over the other children.
     */
    private void refreshLeftBottomText(Context context){
        mTvInLeftBottom.setTextColor(Color.WHITE);
        mTvInLeftBottom.setTextSize(12f);
        mTvInLeftBottom.setBackgroundColor(Color.GRAY);
        mTvInLeftBottom.setAlpha(0.8f);
        mTvInLeftBottom.setPadding(8, 0, 8, 0);
        mTvInLeftBottom.setText("广告");
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay.setMargins(2,0,0,2);
        mRootLayout.addView(mTvInLeftBottom, lay);
    }

    /**
     * Portrait stacks the title under the icon. Landscape puts it under the cover and right of the
     * icon, so the title, description and button form a column beside the icon.
     */
    private void refreshTitle(Context context){
        mTitle.setId(ID_AD_TITLE);
        mTitle.setText(mNativeAdBean.nativeAdBean.title);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mScreenStatus == PORTRAIT) {
            titleParam.addRule(RelativeLayout.BELOW, mImageViewIcon.getId());
            titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParam.topMargin = dp2px(context, 16);
        }else {
            titleParam.addRule(RelativeLayout.BELOW, mImageViewAd.getId());
            titleParam.addRule(RelativeLayout.RIGHT_OF, mImageViewIcon.getId());
            titleParam.topMargin = dp2px(context, 16);
            titleParam.leftMargin = dp2px(context, 8);
        }
        mRootLayout.addView(mTitle, titleParam);
    }

    /**
     * Clears the root first because each child already has this parent after an earlier refresh,
     * and adding a view that has a parent throws; repeated calls to getPortraitView or
     * getLandscapeView depend on this.
     */
    private void refreshView(Context context){
        mRootLayout.removeAllViews();
        this.refreshImg(context);
        this.refreshIcon(context);
        this.refreshTitle(context);
        this.refreshButton(context);
        this.refreshDesc(context);
        this.refreshLeftBottomText(context);
    }

    public Button getButton() {
        return mButton;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect this view's list.
     */
    public List<View> getClickableViewList() {
        return mClickableViewList;
    }

    public List<View> getCreativeViewList(){
        return mCreativeViewList;
    }

    /**
     * Switches to landscape placement and rebuilds the children; the card keeps the size computed
     * at construction.
     */
    public View getLandscapeView(Context context){
        mScreenStatus = LANSCAPE;
        refreshView(context);
        return mRootLayout;
    }


    public View getPortraitView(Context context){
        mScreenStatus = PORTRAIT;
        refreshView(context);
        return mRootLayout;
    }


    public ViewGroup getRootLayout(){
        return mRootLayout;
    }

}

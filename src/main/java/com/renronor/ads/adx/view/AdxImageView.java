/*
 * Image view that draws its image and then strokes a rounded-rectangle border of a given colour,
 * width and corner radius just inside the canvas clip bounds.
 */
package com.renronor.ads.adx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class AdxImageView extends ImageView {

    private String mBorderColor;
    private int mBorderWidth;
    private float mRoundRadius;
    private Paint paint;
    private PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Rect rect;
    private RectF rectF;

    private static final int DEFAULT_BORDER_WIDTH = 2;
    private static final float DEFAULT_RADIUS = 12;

    /**
     * A width or radius outside the range above 0 up to 120 falls back to 2 or 12, so a width of 0
     * becomes 2. The colour string is only parsed at draw time.
     */
    public AdxImageView(Context context, String trackColor, int borderWidth, float radius) {
        super(context);

        mBorderColor = trackColor;
        mBorderWidth = borderWidth;
        mRoundRadius = radius;

        if (mBorderWidth <= 0 || mBorderWidth > 120) {
            mBorderWidth = DEFAULT_BORDER_WIDTH;
        }

        if (mRoundRadius <= 0 || mRoundRadius > 120) {
            mRoundRadius = DEFAULT_RADIUS;
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        rect = new Rect();
        rectF = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is refilled from the clip bounds on each draw, so the insets below never pile
        // up across redraws.
        canvas.getClipBounds(rect);

        paint.setColor(Color.parseColor(mBorderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);
        paint.setXfermode(porterDuffXfermode);

        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // bounds. Width 4 on bounds 0..100 puts the path at 2..98 and the stroke covers 0..100.
        // Odd widths round down.
        rect.left += (mBorderWidth / 2);
        rect.top += (mBorderWidth / 2);
        rect.right -= (mBorderWidth / 2);
        rect.bottom -= (mBorderWidth / 2);

        rectF.set(rect);
        canvas.drawRoundRect(rectF, mRoundRadius, mRoundRadius, paint);

    }

}

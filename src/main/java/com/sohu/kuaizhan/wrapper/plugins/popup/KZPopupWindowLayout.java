/*
 * A LinearLayout that paints its own background: a rounded body with a triangular arrow above it,
 * pointing up at an anchor x. Top padding is increased by the arrow height so the children sit
 * below the arrow. The caller supplies the window rect and anchor point, and mapAnchorX turns them
 * into a local x. draw paints the background first and then lets the children draw over it.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;

/**
 * 弹出菜单栏的布局
 */
public class KZPopupWindowLayout extends LinearLayout {
    /**
     * These pixel defaults are replaced in init by dp-converted values of 6, 12 and 4, and only
     * the colour default remains.
     */
    private static final int ARROW_HEIGHT_DEFAULT = 7;
    private static final int ARROW_WIDTH_DEFAULT = 14;
    private static final int RADIUS_DEFAULT = 8;
    private static final int BACK_COLOR_DEFAULT = Color.parseColor("#fa3c3c3c");

    int mArrowHeight = ARROW_HEIGHT_DEFAULT;            // 定义箭头
    int mArrowWidth = ARROW_WIDTH_DEFAULT;
    int mRadius = RADIUS_DEFAULT;
    int mBackColor = BACK_COLOR_DEFAULT;

    /**
     * Fixed in init as the bottom padding plus the arrow height, and applied again before every
     * measure.
     */
    int mPaddingTop;

    Rect mWindowRect = new Rect();    //全屏 获得菜单栏的位置
    Point mAnchorPos = new Point(); //连接菜单栏的位置
    Context mContext;

    public KZPopupWindowLayout(Context context) {
        this(context, null);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public void init(Context context) {
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.transparent));
        mArrowHeight = DisplayUtil.dip2px(context, 6);
        mArrowWidth = DisplayUtil.dip2px(context, 12);
        mRadius = DisplayUtil.dip2px(context, 4);

        // Computed once here, so a later setArrowHeight changes the drawn arrow but not the
        // reserved top space.
        mPaddingTop = getPaddingBottom() + mArrowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any top padding set elsewhere is overwritten on each measure pass.
        setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setArrowHeight(int h) {
        mArrowHeight = h;
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowWidth(int w) {
        mArrowWidth = w;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setRadius(int r) {
        mRadius = r;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setBackColor(int color) {
        mBackColor = color;
    }

    public int getBackColor() {
        return mBackColor;
    }

    /**
     * Copies the coordinates so later changes to the caller's Rect do not move the arrow. The
     * getters also return copies.
     */
    public void setWindowRect(Rect r) {
        mWindowRect.set(r.left, r.top, r.right, r.bottom);
    }

    public Rect getWindowRect() {
        return new Rect(mWindowRect);
    }

    public void setAnchorPos(Point anchor) {
        mAnchorPos.set(anchor.x, anchor.y);
    }

    public Point getAnchorPos() {
        return new Point(mAnchorPos);
    }

    /**
     * With a window from 100 to 500, anchor x 350 maps to 250. Anchor x 50 lies outside, so the
     * arrow goes to the middle, 200.
     */
    public int mapAnchorX() {
        //在所有识别的范围里，否则取窗口中点
        if (mAnchorPos.x <= mWindowRect.right && mAnchorPos.x >= mWindowRect.left) {
            return mAnchorPos.x - mWindowRect.left;
        }

        return mWindowRect.width() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mBackColor);
        paint.setAntiAlias(true);

        // The body starts at mArrowHeight, leaving the strip above it for the arrow.
        RectF rectF = new RectF(0, mArrowHeight, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        PointF startPf = new PointF();
        PointF endPf = new PointF();
        PointF topPf = new PointF();

        int anchorXOnWin = mapAnchorX();

        if (anchorXOnWin < 0) {
            startPf.set(rectF.width() / 2.0f - mArrowWidth / 2, rectF.top);
            endPf.set(rectF.width() / 2.0f + mArrowWidth / 2, rectF.top);
            topPf.set(rectF.width() / 2.0f, rectF.top - mArrowHeight);
        } else {
            // With anchor 250, arrow width 24 and height 12, the base runs from 238 to 262 at y 12
            // and the tip is at (250, 0). An odd width loses a pixel to integer halving.
            startPf.set(anchorXOnWin - mArrowWidth / 2, rectF.top);
            endPf.set(anchorXOnWin + mArrowWidth / 2, rectF.top);
            topPf.set(anchorXOnWin, rectF.top - mArrowHeight);
        }

        // The closed triangle is filled with the same paint as the body, so the two merge into one
        // shape.
        Path path = new Path();
        path.moveTo(startPf.x, startPf.y);
        path.lineTo(topPf.x, topPf.y);
        path.lineTo(endPf.x, endPf.y);
        path.close();

        canvas.drawPath(path, paint);
        // The background is drawn before super.draw so the children paint on top of it.
        super.draw(canvas);
    }
}

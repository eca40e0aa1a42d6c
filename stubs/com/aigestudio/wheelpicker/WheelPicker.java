// Stand-in for com.aigestudio.wheelpicker.WheelPicker (not served by any registry): a vertical wheel of
// items drawn as text. The item in the middle row is the current one; dragging scrolls the wheel and
// releasing it snaps to the nearest item.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 7;

    private List mData = new ArrayList();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    /** Scroll offset in px: item i is in the middle row when it is i * mItemHeight. */
    private float mScroll;
    private float mLastY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mItemHeight = mPaint.getTextSize() * 2;
    }

    /** Replaces the items; the current position is kept when it still exists, else the last item is current. */
    public void setData(List data) {
        mData = data;
        setSelectedItemPosition(getCurrentItemPosition());
        requestLayout();
    }

    public List getData() {
        return mData;
    }

    public int getCurrentItemPosition() {
        return Math.max(0, Math.min(Math.round(mScroll / mItemHeight), mData.size() - 1));
    }

    public void setSelectedItemPosition(int position) {
        mScroll = Math.max(0, Math.min(position, mData.size() - 1)) * mItemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData) {
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize((int) (width + mItemHeight) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ITEMS * mItemHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        int current = getCurrentItemPosition();
        for (int i = 0; i < mData.size(); i++) {
            float y = cy + i * mItemHeight - mScroll;
            if (y > -mItemHeight && y < getHeight() + mItemHeight) {
                mPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
                canvas.drawText(String.valueOf(mData.get(i)), cx, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScroll = Math.max(0, Math.min(mScroll + mLastY - event.getY(), (mData.size() - 1) * mItemHeight));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelectedItemPosition(getCurrentItemPosition());
                break;
        }
        mLastY = event.getY();
        return true;
    }
}

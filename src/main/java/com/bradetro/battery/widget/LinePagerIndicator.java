/*
 * A horizontal tab strip that follows a ViewPager: below its child tabs it draws a thin divider
 * and a sliding underline, and it dims every tab except the current one. onFinishInflate tags each
 * child with its index and makes it select that page when clicked. onMeasure splits the width
 * evenly into item widths and adds room for the lines. The page-change listener moves indicatorX
 * and updates the tab highlight, then dispatchDraw paints the lines at the new position. Only
 * children present at inflation are counted as tabs.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradetro.battery.util.DensityUtil;

public class LinePagerIndicator extends LinearLayout {
    private int childCount;
    private ViewPager viewPager;
    private int indicatorColor = Color.WHITE;
    private Paint indicatorPaint = new Paint();
    private int measuredHeight;
    private int indicatorX;
    private int itemWidth;
    private int halfItemWidth;
    private int extraHeight = 5;

    private Paint dividerPaint;

    private ViewPager.OnPageChangeListener
            pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The underline follows the scroll smoothly: on page 1 at offset 0.5 with itemWidth
            // 200, indicatorX is 300.
            indicatorX = (int) ((position + positionOffset) * itemWidth);
            // Rounds to the nearer page, so the highlight switches once the scroll passes halfway;
            // position 1 with offset 0.6 gives 1 + (int) 1.1 = 2.
            updateTabAlpha(position + (int) (positionOffset + 0.5f));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            updateTabAlpha(position);
        }
    };

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the index stored as the tag in onFinishInflate.
            int position = (int) v.getTag();
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    };

    /** No tab yet, so the first update dims all but the current one. */
    private int currentPosition = -1;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#33ffffff"));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View tab = getChildAt(i);
            tab.setTag(i);
            tab.setOnClickListener(tabClickListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // extraHeight (5 px) leaves space below the children for the divider and underline drawn
        // from measuredHeight down.
        int height = measuredHeight + extraHeight;
        // Needs at least one child, because childCount from onFinishInflate is the divisor; for
        // example 1080 px over 4 tabs gives itemWidth 270 and halfItemWidth 135.
        itemWidth = measuredWidth / childCount;
        halfItemWidth = itemWidth / 2;
        setMeasuredDimension(measuredWidth, height);
    }

    public void setViewPgaer(ViewPager pgaer) {
        // A pager without an adapter is rejected, and null is ignored, so any earlier pager stays
        // set.
        if (pgaer != null && pgaer.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        if (pgaer != null) {
            this.viewPager = pgaer;
            // Highlights the pager's current page at once, before any scroll event arrives.
            updateTabAlpha(this.viewPager.getCurrentItem());
            this.viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider runs across the full width, 1 dp below the bottom of the children.
        float y = (float) (measuredHeight + DensityUtil.dpToPx(1.0F));
        canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        // The underline is half an item wide and centred in its tab: with itemWidth 270 it runs
        // from indicatorX + 67 to indicatorX + 202.
        int startX = indicatorX + (halfItemWidth / 2);
        canvas.drawLine(startX, measuredHeight, startX + halfItemWidth, measuredHeight, indicatorPaint);
        // The lines are drawn before the children, so the tabs paint over them wherever the two
        // overlap.
        super.dispatchDraw(canvas);
    }

    private void updateTabAlpha(int position) {
        // Returns early when the page has not changed, which matters because onPageScrolled calls
        // this on every scroll frame.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (i == position) {
                child.setAlpha(1F);
            } else {
                child.setAlpha(0.4F);
            }
        }
    }
}

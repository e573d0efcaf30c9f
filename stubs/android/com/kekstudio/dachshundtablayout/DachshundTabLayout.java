// Stand-in for DachshundTabLayout (the library is not served here): a material TabLayout that, once an
// animated indicator is set, hides its own indicator and has that one drawn under the tabs, following
// the ViewPager's scroll between tabs.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.indicators.AnimatedIndicatorInterface;

public class DachshundTabLayout extends TabLayout {

    private AnimatedIndicatorInterface animatedIndicator;
    private int scrollPosition;
    private float scrollOffset;

    /**
     * The library's constructor reads its custom indicator attributes and starts with its own
     * animated indicator. This stub reads none of them and sets no indicator, so only the
     * TabLayout's own indicator shows until setAnimatedIndicator is called.
     */
    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public AnimatedIndicatorInterface getAnimatedIndicator() {
        return animatedIndicator;
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        this.animatedIndicator = animatedIndicator;
        setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        setSelectedTabIndicatorColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
        super.setScrollPosition(position, positionOffset, updateSelectedText, updateIndicatorPosition);
        follow(position, positionOffset);
    }

    private void follow(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animatedIndicator == null || getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        boolean moving = scrollOffset > 0f;
        View start = strip.getChildAt(moving ? scrollPosition : getSelectedTabPosition());
        if (start == null) {
            return;
        }
        View end = moving && strip.getChildAt(scrollPosition + 1) != null ? strip.getChildAt(scrollPosition + 1) : start;
        int offset = strip.getLeft();
        animatedIndicator.draw(canvas, offset + start.getLeft(), offset + start.getRight(),
                offset + end.getLeft(), offset + end.getRight(), moving ? scrollOffset : 0f, strip.getBottom());
    }
}

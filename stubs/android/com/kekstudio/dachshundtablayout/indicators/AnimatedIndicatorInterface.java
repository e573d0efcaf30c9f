// Stand-in for DachshundTabLayout's indicator type (the library is not served here): what
// DachshundTabLayout draws under its tabs instead of the material TabLayout's own indicator.
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;

public interface AnimatedIndicatorInterface {

    /**
     * Draws the indicator at the bottom of the tab strip (bottom is the strip's bottom edge) while the
     * selection moves from the tab spanning [startLeft, startRight] (fraction 0) to the next tab,
     * spanning [endLeft, endRight] (fraction 1). At rest, start and end are the selected tab.
     */
    void draw(Canvas canvas, int startLeft, int startRight, int endLeft, int endRight, float fraction, int bottom);
}

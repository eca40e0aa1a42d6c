// Stand-in for com.github.gfx.android.rvp.ReversibleViewPager (not served by any registry): a support
// ViewPager that can be inflated from layouts. The app never sets the library's "reversed" attribute, so
// the pages keep their normal order.
package com.github.gfx.android.rvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ReversibleViewPager extends ViewPager {

    public ReversibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

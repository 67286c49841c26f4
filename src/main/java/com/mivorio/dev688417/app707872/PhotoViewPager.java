/*
 * A ViewPager that also holds the view of its current page.
 */
package com.mivorio.dev688417.app707872;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewers' pager. */
public class PhotoViewPager extends ViewPager {
    /** The cached page view, dropped by the activities when a new page is selected. */
    View currentPageView;

    /**
     * Layout inflation calls this two-argument constructor when the pager is declared in XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.app.free.studio.customer;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Pager adapter whose subclasses remove a page by its position alone.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    public abstract void destroyItem(View container, int position);

    /**
     * The object the ViewPager passes is dropped; subclasses find the page by position.
     */
    public void destroyItem(View container, int position, Object object) {
        destroyItem(container, position);
    }
}

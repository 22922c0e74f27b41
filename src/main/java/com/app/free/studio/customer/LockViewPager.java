package com.app.free.studio.customer;

import android.content.Context;

/**
 * The pager of lock styles 0 and 1. It behaves as LockPager.
 */
public class LockViewPager extends LockPager {

    /**
     * With no AttributeSet constructor it cannot be inflated from a layout.
     */
    public LockViewPager(Context context) {
        super(context);
    }
}

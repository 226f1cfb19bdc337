/*
 * Fixes AdapterLinearLayout to a horizontal row; both constructors pass HORIZONTAL to the parent,
 * the shorter one with no attributes.
 */
package com.caldedex.mobile.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A horizontal AdapterLinearLayout.
 */
public class HorizontalAdapterLinearLayout extends AdapterLinearLayout {

    public HorizontalAdapterLinearLayout(Context context) {
        this(context, null);
    }

    public HorizontalAdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL);
    }
}

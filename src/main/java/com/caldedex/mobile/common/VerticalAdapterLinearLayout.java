/*
 * Fixes AdapterLinearLayout to a vertical column; both constructors pass VERTICAL to the parent,
 * the shorter one with no attributes.
 */
package com.caldedex.mobile.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A vertical AdapterLinearLayout.
 */
public class VerticalAdapterLinearLayout extends AdapterLinearLayout {

    public VerticalAdapterLinearLayout(Context context) {
        this(context, null);
    }

    public VerticalAdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }
}

/*
 * Builds a LinearLayout whose constructors chain to the three-argument one with
 * CALDEDEXButtonLinearLayoutStyle as the default style attribute. That constructor resolves the
 * CustomThemeButtonLinearLayout attributes and keeps one string value from them.
 */
package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldedex.mobile.common.R;

/**
 * Linear layout whose default style comes from the CALDEDEXButtonLinearLayoutStyle theme attribute.
 */
public class CALDEDEXButtonLinearLayout extends LinearLayout {

    /**
     * Holds that string attribute, or null when neither the XML nor the style defines it; nothing
     * else in the class reads it.
     */
    private String customAttr;

    public CALDEDEXButtonLinearLayout(Context context) {
        this(context, null);
    }

    public CALDEDEXButtonLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXButtonLinearLayoutStyle);
    }

    public CALDEDEXButtonLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomThemeButtonLinearLayout, defStyle, 0);
        customAttr =  attributeArray.getString(
                R.styleable.CustomThemeButtonLinearLayout_CALDEDEXButtonLinearLayoutStyle);
        // Recycling returns the TypedArray to the shared pool, so it must happen after the value
        // is read.
        attributeArray.recycle();
    }
}

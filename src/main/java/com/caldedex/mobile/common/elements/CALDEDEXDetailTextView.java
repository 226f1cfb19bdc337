/*
 * Builds a TextView whose two shorter constructors chain to the three-argument one, passing
 * CALDEDEXDetailTextViewStyle as the default style attribute. That constructor resolves the
 * CustomThemeDetailTextView attributes, sets the sans.ttf asset font in normal style, then
 * recycles the attribute array.
 */
package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Text view styled through CALDEDEXDetailTextViewStyle and drawn with the sans.ttf asset font.
 */
public class CALDEDEXDetailTextView extends TextView {
    public CALDEDEXDetailTextView(Context context) {
        this(context, null);
    }

    public CALDEDEXDetailTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXDetailTextViewStyle);

    }

    public CALDEDEXDetailTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomThemeDetailTextView, defStyle, 0);

        String s =  attributeArray.getString(
                R.styleable.CustomThemeDetailTextView_CALDEDEXDetailTextViewStyle);
        // Each view created loads its own copy of the font from assets.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),"sans.ttf");

        setTypeface(myTypeface,Typeface.NORMAL);

        attributeArray.recycle();
    }

}

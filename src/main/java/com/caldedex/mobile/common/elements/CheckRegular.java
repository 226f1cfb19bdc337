/*
 * Gives a CheckBox the sans.ttf asset font. Each of the three constructors calls the matching
 * super constructor and then applyCustomFont, which loads the font and sets it.
 */
package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckRegular extends CheckBox {
    public CheckRegular(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CheckRegular(Context context, AttributeSet attrs){
        super(context, attrs);
        applyCustomFont(context);
    }

    public CheckRegular(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * Runs after super, so this typeface replaces any font that came from the style or the XML
     * attributes.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        setTypeface(customFont);
    }
}

/*
 * Builds a Button whose two shorter constructors chain to the three-argument one, passing
 * CALDEDEXActionButtonStyle as the default style attribute so the theme can style it without XML
 * attributes. That constructor resolves the CustomThemeActionButton attributes, replaces the
 * typeface with the sans.ttf asset and recycles the attribute array.
 */
package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.caldedex.mobile.common.R;

/**
 * Button styled through CALDEDEXActionButtonStyle by default and drawn with the sans.ttf asset font.
 */
public class CALDEDEXActionButton extends Button {

    public CALDEDEXActionButton(Context context) {
        this(context, null);

    }

    public CALDEDEXActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXActionButtonStyle);

    }

    public CALDEDEXActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomThemeActionButton, defStyle, 0);

        String s =  attributeArray.getString(
                R.styleable.CustomThemeActionButton_CALDEDEXActionButtonStyle);
        // The font is loaded from assets again for every button created.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),"sans.ttf");

        setTypeface(myTypeface,Typeface.NORMAL);

        attributeArray.recycle();
    }

}

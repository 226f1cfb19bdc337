/*
 * Gives a RadioButton the sans.ttf asset font. Each of the three constructors calls the matching
 * super constructor first and then applyCustomFont, which loads the font and applies it.
 */
package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioRegular  extends RadioButton{
        public RadioRegular(Context context) {
        super(context);
        applyCustomFont(context);
    }

        public RadioRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);

    }

        public RadioRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);

    }

        /**
         * Called last in every constructor, so the asset font overrides any typeface that the
         * style or XML attributes set; the font is reloaded for each button.
         */
        private void applyCustomFont(Context context) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        setTypeface(customFont);
    }

}

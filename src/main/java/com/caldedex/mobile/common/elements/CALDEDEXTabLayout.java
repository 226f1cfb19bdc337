package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTabLayout
 * Clase personalizado de TabLayout
 *
 */
public class CALDEDEXTabLayout extends TabLayout {

    /**
     * This is assigned once, in the three-argument constructor, which every other constructor
     * reaches.
     */
    private final String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXTabLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTabLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTabLayout(Context context, AttributeSet attrs) {
        // Defaults come from the theme attribute CALDEDEXTabLayoutStyle.
        this(context, attrs, R.attr.CALDEDEXTabLayoutStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTabLayout
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs may be null. Values then come from defStyle alone.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTabLayout, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTabLayout_CALDEDEXTabLayoutStyle);

        a.recycle();
    }
}

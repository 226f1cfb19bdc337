package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXFrameLinearLayout
 * Clase personalizado de LinearLayout
 *
 */
public class CALDEDEXFrameLinearLayout extends LinearLayout {


    /**
     * The style string is kept but is not read anywhere in this class.
     */
    private String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXFrameLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXFrameLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXFrameLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXFrameLinearLayout(Context context, AttributeSet attrs) {
        // Two-argument inflation takes its defaults from the theme attribute
        // CALDEDEXFrameLinearLayoutStyle.
        this(context, attrs,R.attr.CALDEDEXFrameLinearLayoutStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXFrameLinearLayout
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXFrameLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs may be null from the one-argument constructor. Values then come only from defStyle
        // and the theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeFrameLinearLayout, defStyle, 0);

        customAttr = a.getString(R.styleable.CustomThemeFrameLinearLayout_CALDEDEXFrameLinearLayoutStyle);

        a.recycle();

    }

}

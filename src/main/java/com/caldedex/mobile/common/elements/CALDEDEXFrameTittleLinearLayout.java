package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXFrameTittleLinearLayout
 * Clase personalizado de LinearLayout
 *
 */
public class CALDEDEXFrameTittleLinearLayout extends LinearLayout {


    /**
     * The style string is stored but is not read anywhere in this class.
     */
    private String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXFrameTittleLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXFrameTittleLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXFrameTittleLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXFrameTittleLinearLayout(Context context, AttributeSet attrs) {
        // Inflation from XML resolves defaults through the theme attribute
        // CALDEDEXFrameTittleLinearLayoutStyle.
        this(context, attrs, R.attr.CALDEDEXFrameTittleLinearLayoutStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXFrameTittleLinearLayout
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXFrameTittleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs is null when built in code, so only the theme style defStyle supplies values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeFrameTittleLinearLayout, defStyle, 0);

        customAttr = a.getString(R.styleable.CustomThemeFrameTittleLinearLayout_CALDEDEXFrameTittleLinearLayoutStyle);

        a.recycle();
    }

}

package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTittleLinearLayout
 * Clase personalizado de LinearLayout
 *
 */
public class CALDEDEXTittleLinearLayout extends LinearLayout {
    private final String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXTittleLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTittleLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTittleLinearLayout
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTittleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXTittleLinearLayoutStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTittleLinearLayout
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTittleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTittleLinearLayout, defStyle, 0);
        this.customAttr = a.getString(R.styleable.CustomThemeTittleLinearLayout_CALDEDEXTittleLinearLayoutStyle);
        a.recycle();
    }
}

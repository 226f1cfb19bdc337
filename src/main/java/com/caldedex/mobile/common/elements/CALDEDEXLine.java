package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXLine
 * Clase personalizado de View (Linea)
 *
 */
public class CALDEDEXLine extends View {

    /**
     * Constructor del objeto de tipo CALDEDEXLine
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXLine(Context context) {
        // Built in code, the view has no XML attributes, so the chain carries null down to the
        // styled constructor.
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXLine
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXLine(Context context, AttributeSet attrs) {
        // The default style comes from the theme attribute CALDEDEXLineStyle, so the line's look can
        // be set per theme.
        this(context, attrs, R.attr.CALDEDEXLineStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXLine
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeLine, defStyle, 0);

        // The result is discarded. The array is opened and recycled with no value kept.
        a.getString(R.styleable.CustomThemeLine_CALDEDEXLineStyle);

        a.recycle();
    }
}

package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTableRowImageView
 * Clase personalizado de ImageView
 *
 */
public class CALDEDEXTableRowImageView extends ImageView {

    /**
     * This is final and set once in the three-argument constructor.
     */
    private final String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowImageView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTableRowImageView(Context context) {
        // This chains straight to the styled constructor with null attributes and the theme
        // default style.
        this(context, null, R.attr.CALDEDEXTableRowImageViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowImageView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTableRowImageView(Context context, AttributeSet attrs) {
        // Theme defaults come from CALDEDEXTableRowImageViewStyle.
        this(context, attrs, R.attr.CALDEDEXTableRowImageViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowImageView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTableRowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only this styleable is read. With null attrs, the style alone gives values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTableRowImageView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTableRowImageView_CALDEDEXTableRowImageViewStyle);

        a.recycle();
    }
}

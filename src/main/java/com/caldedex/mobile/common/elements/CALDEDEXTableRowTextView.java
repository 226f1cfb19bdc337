package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTableRowTextView
 * Clase personalizado de TextView
 *
 */
public class CALDEDEXTableRowTextView extends TextView  {

    /**
     * The style string is stored but is not read anywhere in this class.
     */
    private String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTableRowTextView(Context context) {
        // This passes null attributes with the theme default style CALDEDEXTableRowTextViewStyle.
        this(context, null, R.attr.CALDEDEXTableRowTextViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTableRowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXTableRowTextViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableRowTextView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTableRowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes resolve from XML first, then from defStyle, then from the theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTableRowTextView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTableRowTextView_CALDEDEXTableRowTextViewStyle);

        // Row text also uses the bold asset font. NORMAL keeps the font's own weight without
        // synthetic bolding.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "sansbold.ttf");
        this.setTypeface(tf, Typeface.NORMAL);

        a.recycle();
    }
}

package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTableHeaderTextView
 * Clase personalizado de TextView
 *
 */
public class CALDEDEXTableHeaderTextView extends TextView {

    /**
     * The style string is overwritten at once by the second read below.
     */
    private String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXTableHeaderTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTableHeaderTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableHeaderTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTableHeaderTextView(Context context, AttributeSet attrs) {
        // The default style comes from CALDEDEXTableHeaderTextViewStyle in the theme.
        this(context, attrs, R.attr.CALDEDEXTableHeaderTextViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTableHeaderTextView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTableHeaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTableHeaderTextView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTableHeaderTextView_CALDEDEXTableHeaderTextViewStyle);
        // This reads an index from another styleable against this array, and it replaces the value
        // just read.
        this.customAttr = a.getString(R.styleable.CustomThemeLinkTextView_CALDEDEXLinkTextViewStyle);

        // The header uses the bold asset with the NORMAL flag, so the weight comes from the font
        // file itself.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "sansbold.ttf");
        this.setTypeface(tf, Typeface.NORMAL);

        a.recycle();
    }
}

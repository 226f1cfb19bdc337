package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXLinkTextView
 * Clase personalizado de TextView
 *
 */
public class CALDEDEXLinkTextView extends TextView {

    /**
     * This is final, so it is assigned exactly once, in the three-argument constructor that every
     * other constructor chains to.
     */
    private final String customAttr;

    /**
     * Constructor del objeto de tipo CALDEDEXLinkTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXLinkTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXLinkTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXLinkTextView(Context context, AttributeSet attrs) {
        // Theme defaults come from CALDEDEXLinkTextViewStyle when they are not set in the XML.
        this(context, attrs, R.attr.CALDEDEXLinkTextViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXLinkTextView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeLinkTextView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeLinkTextView_CALDEDEXLinkTextViewStyle);

        // The asset font replaces any typeface set by style. Each instance loads its own copy.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        this.setTypeface(tf, Typeface.NORMAL);

        a.recycle();

    }
}

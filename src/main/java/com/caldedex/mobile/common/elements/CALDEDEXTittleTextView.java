package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTittleTextView
 * Clase personalizado de TextView (Titulo)
 *
 */
public class CALDEDEXTittleTextView extends TextView {

    private String customAttr;

    private String errColor;
    private String notErrColor;

    /**
     * Constructor del objeto de tipo CALDEDEXTittleTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTittleTextView(Context context) {
        this(context, null);
        // applyCustomFont runs again after the chained constructor, which already applied it. This
        // repeats the asset load.
        this.applyCustomFont(context);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTittleTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTittleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXTittleTextViewStyle);
        // The font is applied a second time, after the three-argument constructor has already done
        // it.
        this.applyCustomFont(context);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTittleTextView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTittleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The font is set before the edit-mode return, so it also shows in the layout editor.
        this.applyCustomFont(context);

        // In edit mode the colours stay null, and showError would throw.
        if (this.isInEditMode()) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTittleTextView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTittleTextView_CALDEDEXTittleTextViewStyle);

        this.errColor = a.getString(R.styleable.CustomThemeTittleTextView_colorError);
        this.notErrColor = a.getString(R.styleable.CustomThemeTittleTextView_colorNotError);

        a.recycle();

    }

    /**
     * Metodo que se encarga de validar el valor del elemento
     *
     * @param showError Indica si se debe o no mostrar una alerta al dejar el elemento vacio
     */
    public void showError(boolean showError) {
        if (showError) {

            // parseColor throws if colorError was not set in XML or the style.
            this.setTextColor(Color.parseColor(this.errColor));
        } else {
            this.setTextColor(Color.parseColor(this.notErrColor));
        }
    }

    /**
     * Aplica una fuente personalizada al TextView
     * Carga una fuente de los recursos de sus componentes
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    private void applyCustomFont(Context context) {
        // Using setTypeface without a style flag replaces any style from XML with the font's own.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        setTypeface(customFont);
    }


}

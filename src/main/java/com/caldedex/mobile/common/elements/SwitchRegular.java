package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Class SwitchRegular
 * Clase personalizado de Switch
 *
 */
public class SwitchRegular extends SwitchCompat {

    /**
     * Constructor del objeto de tipo SwitchRegular
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public SwitchRegular(Context context) {
        // Each constructor loads the asset font after super, so it overrides any typeface set by
        // style.
        super(context);

        this.applyCustomFont(context);
    }

    /**
     * Constructor del objeto de tipo SwitchRegular
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public SwitchRegular(Context context, AttributeSet attrs) {
        // The font is applied after inflation, so any XML typeface attribute is replaced.
        super(context, attrs);

        this.applyCustomFont(context);
    }

    /**
     * Constructor del objeto de tipo SwitchRegular
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public SwitchRegular(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed through to SwitchCompat unchanged. Only the font is customised.
        super(context, attrs, defStyle);

        this.applyCustomFont(context);
    }

    /**
     * Aplica una fuente personalizada al Switch
     * Carga una fuente de los recursos de sus componentes
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    private void applyCustomFont(Context context) {
        // This loads "sans.ttf" from assets on every construction, and it fails if the asset is
        // missing.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        setTypeface(customFont);
    }

}

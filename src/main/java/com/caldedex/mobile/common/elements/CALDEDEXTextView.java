package com.caldedex.mobile.common.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXTextView
 * Clase personalizado de TextView
 *
 */
public class CALDEDEXTextView extends TextView {

    private String customAttr;

    /**
     * When true, the text is shown in the required colour with a " *" marker, and the bold
     * typeface is used.
     */
    private boolean required;
    /**
     * The label attribute from XML forces required mode on at construction.
     */
    private boolean label;

    private String reqColor;
    private String notReqColor;
    private String errColor;
    private String notErrColor;

    /**
     * The asset font is kept so setRequired can switch its style later without reloading it.
     */
    private Typeface tf;

    /**
     * Constructor del objeto de tipo CALDEDEXTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     */
    public CALDEDEXTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTextView
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CALDEDEXTextViewStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXTextView
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the colours stay null, so setRequired and showError would throw
        // there.
        if (this.isInEditMode()) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTextView, defStyle, 0);

        this.customAttr = a.getString(R.styleable.CustomThemeTextView_CALDEDEXTextViewStyle);
        // The font attribute is read but its value is discarded. The asset font below is always
        // used.
        a.getString(R.styleable.CustomThemeTextView_font);
        this.reqColor = a.getString(R.styleable.CustomThemeTextView_colorRequired);
        this.notReqColor = a.getString(R.styleable.CustomThemeTextView_colorNotRequired);
        this.errColor = a.getString(R.styleable.CustomThemeTextView_colorError);
        this.notErrColor = a.getString(R.styleable.CustomThemeTextView_colorNotError);

        this.label = a.getBoolean(R.styleable.CustomThemeTextView_label, false);

        // The style already set by XML, such as bold or italic, is kept when the asset font is
        // applied.
        int type = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
        this.tf = Typeface.createFromAsset(context.getAssets(), "sansbold.ttf");
        this.setTypeface(tf , type);

        if (this.label) {
        	// This runs after the colours are read, because setRequired parses reqColor.
        	setRequired(true);
        }

        a.recycle();
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Calling this before the colour attributes are read, or when they are missing, throws in
     * Color.parseColor.
     */
    public void setRequired(boolean required) {
        this.required = required;

        if (this.required) {
            this.setTextColor(Color.parseColor(this.reqColor));
            // The marker is added only when there is text and no "*" already, so repeated calls do
            // not stack markers. For example, "Nombre" is formatted through R.string.requeridos.
            if (!this.getText().toString().isEmpty()) {
                if (!this.getText().toString().contains("*"))
                    this.setText(
                            this.getContext()
                                .getResources()
                                .getString(R.string.requeridos,this.getText().toString())
                    );
            }
            this.setTypeface(this.tf, Typeface.BOLD);
        } else {
            this.setTextColor(Color.parseColor(this.notReqColor));
            // Only " *" with its leading space is removed. A "*" elsewhere in the text stays.
            this.setText(this.getText().toString().replace(" *", ""));
            this.setTypeface(this.tf, Typeface.NORMAL);
        }
    }

    /**
     * Metodo que se encarga de validar el elementos requerido
     *
     * @param showError Indica si se debe o no mostrar una alerta al dejar el elemento vacio
     */
    public void showError(boolean showError) {
        // An error overrides everything. Otherwise the colour depends on required: notErrColor if
        // required, notReqColor if not.
        if (showError) {
            this.setTextColor(Color.parseColor(this.errColor));
        } else if (this.required) {
            this.setTextColor(Color.parseColor(this.notErrColor));
        } else {
            this.setTextColor(Color.parseColor(this.notReqColor));
        }
    }
}

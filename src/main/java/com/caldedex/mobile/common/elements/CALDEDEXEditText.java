package com.caldedex.mobile.common.elements;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldedex.mobile.common.R;

/**
 * Class CALDEDEXEditText
 * Clase personalizado de CALDEDEXEditText
 *
 */
public class CALDEDEXEditText extends EditText {
    /**
     * Hint colours as strings read from XML attributes. Both stay null when attrs is null, in edit
     * mode or when the attribute is unset, and showError then keeps the hint colour the field has.
     */
    private String errColor;
    private String notErrColor;

    /**
     * Constructor del objeto de tipo CALDEDEXEditText
     *
     * @param context Contexto en el que se quiere iniciar esta clase
     * @param attrs   AttributeSet que define un conjunto de atributos para una etiqueta XML
     */
    public CALDEDEXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument constructor passes 0 as the default style, so only the layout
        // attributes and theme apply.
        init(context, attrs, 0);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXEditText
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    public CALDEDEXEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Constructor del objeto de tipo CALDEDEXEditText
     *
     * @param context      Contexto en el que se quiere iniciar esta clase
     * @param attrs        AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle     Estilos que desea aplicar una vez que haya terminado.
     * @param defStyleRes1 Recurso de estilo por defecto
     */
    public CALDEDEXEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes1) {
        super(context, attrs, defStyle, defStyleRes1);
        init(context, attrs, defStyle);
    }

    /**
     * Inicializa la clase CALDEDEXEditText
     *
     * @param context  Contexto en el que se quiere iniciar esta clase
     * @param attrs    AttributeSet que define un conjunto de atributos para una etiqueta XML
     * @param defStyle Estilos que desea aplicar una vez que haya terminado.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        // The listener is installed before the early returns, so focus forwarding works even in
        // the layout editor or without attributes.
        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (action == EditorInfo.IME_ACTION_NEXT) {
                    // The cast assumes this view was inflated with an Activity context.
                    // getNextFocusForwardId must point at a view in that Activity, or the lookup
                    // returns null.
                    View nextFocus = ((Activity) context).findViewById(getNextFocusForwardId());
                    // Returning false lets the platform handle the action itself when no forward
                    // target exists.
                    if (nextFocus == null) return false;
                    // A Spinner does not open from focus alone. The keyboard is hidden and a click
                    // is simulated so its dropdown appears.
                    if (nextFocus instanceof Spinner) {
                        hideKeyboard(context);
                        textView.clearFocus();
                        nextFocus.requestFocus();
                        nextFocus.performClick();
                    } else {
                        textView.clearFocus();
                        nextFocus.requestFocus();
                    }
                    // Returning true consumes the action so the platform does not move focus a
                    // second time.
                    return true;
                }
                return false;
            }
        });

        // In the layout editor, asset fonts and styled attributes are skipped.
        if (this.isInEditMode()) return;

        if (attrs == null)
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeEditText, defStyle, 0);

        // The return value is ignored. This reads the attribute but keeps nothing from it.
        a.getString(R.styleable.CustomThemeEditText_CALDEDEXEditTextStyle);
        errColor = a.getString(R.styleable.CustomThemeEditText_colorHintError);
        notErrColor = a.getString(R.styleable.CustomThemeEditText_colorHintNotError);

        // A new Typeface is loaded from assets for every instance. The asset must exist, or
        // creation fails.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "sans.ttf");
        this.setTypeface(tf, Typeface.NORMAL);

        // The TypedArray is recycled only after all reads, because it cannot be used once returned
        // to the pool.
        a.recycle();

    }

    /**
     * Oculta el teclado de la pantalla
     *
     * @param context Identificador de la Actividad que se utilizo
     */
    private void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null if no view holds focus. It is called here while the
            // edit text is still focused, before clearFocus.
            im.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // Every connection from the keyboard is wrapped. The wrapper only passes key events
        // through.
        return new ZanyInputConnection(super.onCreateInputConnection(editorInfo), true);
    }

    /**
     * The wrapper forwards all calls to the target. sendKeyEvent is overridden as a hook and
     * changes nothing.
     */
    private static class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Cambia el color del hint segun haya o no un error
     *
     * @param showError Indica si se debe mostrar el color de error
     */
    public void showError(boolean showError) {
        if (showError) {

            // Color.parseColor throws on a malformed colour string, such as one not in "#RRGGBB"
            // form.
            if (errColor != null)
                this.setHintTextColor(Color.parseColor(errColor));
        } else if (notErrColor != null) {
            this.setHintTextColor(Color.parseColor(notErrColor));
        }
    }
}

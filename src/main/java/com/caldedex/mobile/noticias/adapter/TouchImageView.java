/*
 * Shows a news image the user can pinch to zoom between its fitted size and four times that, pan
 * with one finger while zoomed, and double-tap back to the fitted size. All of this goes through
 * one Matrix. ajustarImagen resets the matrix to fit and centre the drawable. The pinch listener
 * and one-finger moves post scales or translations onto it, and ajustarLimites then shifts it so
 * no gap opens at an edge. The matrix is rebuilt whenever the drawable or the view size changes.
 */
package com.caldedex.mobile.noticias.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Imagen de una noticia que se puede ampliar con dos dedos (hasta 4 veces), desplazar con un dedo
 * cuando está ampliada y regresar a su tamaño con doble toque. La imagen empieza centrada y
 * completa dentro de la vista.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float ESCALA_MAXIMA = 4f;

    private final Matrix matriz = new Matrix();
    private ScaleGestureDetector detectorEscala;
    private GestureDetector detectorGestos;
    /**
     * Zoom relative to the fitted size that ajustarImagen sets, kept between 1 and 4; panning
     * happens only while it is above 1.
     */
    private float escala = 1f;
    private float ultimoX, ultimoY;

    public TouchImageView(Context context) {
        super(context);
        inicializar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar(context);
    }

    private void inicializar(Context context) {
        // The MATRIX scale type is needed for the matrix passed to setImageMatrix to be used when
        // drawing.
        setScaleType(ScaleType.MATRIX);
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the new zoom and recomputes the factor actually applied, so the matrix
                // and escala stay in step. At escala 3.5, a pinch factor of 1.5 would give 5.25;
                // it is clamped to 4 and applied as 4 / 3.5, about 1.14.
                float nueva = Math.max(1f, Math.min(ESCALA_MAXIMA, escala * factor));
                factor = nueva / escala;
                escala = nueva;
                matriz.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                ajustarLimites();
                return true;
            }
        });
        detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ajustarImagen();
                return true;
            }
        });
    }

    /** Tamaño original: la imagen completa, centrada en la vista. */
    private void ajustarImagen() {
        Drawable drawable = getDrawable();
        escala = 1f;
        matriz.reset();
        // With no drawable that has a size, or before layout, the matrix stays identity;
        // onSizeChanged runs this again once the view has a size.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF imagen = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF vista = new RectF(0, 0, getWidth(), getHeight());
            matriz.setRectToRect(imagen, vista, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matriz);
    }

    /** Mantiene la imagen dentro de la vista: centrada si cabe, sin huecos en los bordes si no. */
    private void ajustarLimites() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matriz.mapRect(rect);
        float dx = 0, dy = 0;
        // Example: in a view 400 wide, an image mapped 300 wide at left 20 gets dx = 50 - 20 = 30
        // and is centred at left 50. An image 800 wide at left 10 gets dx = -10, closing the left
        // gap.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matriz.postTranslate(dx, dy);
        setImageMatrix(matriz);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // El constructor de la clase base puede asignar la imagen antes de crear la matriz.
        if (matriz != null) {
            ajustarImagen();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarImagen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event before the switch, so isInProgress reflects the current
        // pinch when a move is handled.
        detectorEscala.onTouchEvent(event);
        detectorGestos.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Con un dedo y la imagen ampliada se desplaza; el pellizco lo atiende el detector.
                if (!detectorEscala.isInProgress() && event.getPointerCount() == 1 && escala > 1f) {
                    matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                    ajustarLimites();
                }
                // Updated even when not panning, so a pan that starts right after a pinch does not
                // jump by the distance the finger moved during the pinch.
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        // Consuming every event, the first down included, keeps the rest of the gesture coming to
        // this view and its detectors.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

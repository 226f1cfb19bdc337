package com.caldedex.mobile.mosaico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The image of the dragged cell that follows the finger. It is shown on top of the drag layer
 * (the view that receives the moves) and removed when the drag ends.
 */
public class DragView extends View {

    private final Bitmap mBitmap;
    private final Paint mPaint;

    public DragView(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
        mPaint = new Paint();
        // Semi-transparent, so the cell under the finger stays visible.
        mPaint.setAlpha(160);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap != null)
            setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
        else
            setMeasuredDimension(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    /**
     * Adds the image to the layer with its top left corner at left, top (layer coordinates).
     */
    public void show(ViewGroup capa, int left, int top) {
        int ancho = mBitmap != null ? mBitmap.getWidth() : 0;
        int alto = mBitmap != null ? mBitmap.getHeight() : 0;
        capa.addView(this, new FrameLayout.LayoutParams(ancho, alto));
        move(left, top);
    }

    public void move(int left, int top) {
        setX(left);
        setY(top);
    }

    public void remove() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        if (mBitmap != null)
            mBitmap.recycle();
    }
}

package com.caldedex.mobile.alertaLead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.caldedex.mobile.R;

/**
 * Custom implementation of the MarkerView.
 */
public class CustomMarkerView extends MarkerView implements IMarker
{
	private int uiScreenWidth;
	
	private TextView tvContentPorcentaje;
	private TextView tvContentNombre;
	RelativeLayout relav;
	
	public CustomMarkerView(Context context, int layoutResource, int screenWidth)
	{
		super(context, layoutResource);
		relav = (RelativeLayout) findViewById(R.id.relav);
		relav.getBackground().clearColorFilter();
		// Replaces any existing filter on the background with a semi-transparent black tint.
		relav.getBackground().setColorFilter(Color.parseColor("#CC000000"), PorterDuff.Mode.SRC_ATOP);
		
		tvContentPorcentaje = (TextView) findViewById(R.id.tvContentPorcentaje);
		tvContentNombre = (TextView) findViewById(R.id.tvContentNombre);
		
		uiScreenWidth = screenWidth;
	}

	// updates the marker's content (user-interface)
	public void refreshContent(String porcentaje, String nombre)
	{
		tvContentPorcentaje.setText(porcentaje);
		tvContentNombre.setText(nombre);
	}

	@Override
    public void draw(Canvas canvas, float posX, float posY) {

        // take offsets into consideration
        posX = posX + getXOffset();
        posY = posY + getYOffset();

        // constrain the marker within the chart; the left limit is applied last, so a width of 0
        // (card not laid out yet) never moves the marker off the left edge
        if (posX > uiScreenWidth - getWidth())
            posX = uiScreenWidth - getWidth();

        if (posX < 40)
            posX = 40;

        // translate to the correct position and draw
        canvas.translate(posX, posY);
        // Draws the view at the translated origin. The translation is undone afterwards so later
        // chart drawing is not shifted.
        draw(canvas);
        canvas.translate(-posX, -posY);
    }
	
	public int getXOffset()
	{
		 // this will center the marker-view horizontally
        return -(getWidth() / 2);
	}

	public int getYOffset()
	{
		// this will cause the marker-view to be above the selected value  
        return -getHeight();
	}
}

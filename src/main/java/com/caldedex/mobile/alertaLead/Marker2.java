/*
 * A chart marker that shows the highlighted entry's Y value as a whole number over a background
 * tinted with a fixed colour. The chart library calls refreshContent before drawing, and getOffset
 * places the marker centred above the point.
 */
package com.caldedex.mobile.alertaLead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.caldedex.mobile.R;

public class Marker2 extends MarkerView implements IMarker
{
	private int uiScreenWidth;
	
	private TextView tvContentPorcentaje;
	RelativeLayout relav;
	private MPPointF mOffset;
	
	public Marker2(Context context, int layoutResource, int screenWidth)
	{
		super(context, layoutResource);
		relav = (RelativeLayout) findViewById(R.id.relav2);
		relav.getBackground().clearColorFilter();
		relav.getBackground().setColorFilter(Color.parseColor("#CC000000"), PorterDuff.Mode.SRC_ATOP);
		
		tvContentPorcentaje = (TextView) findViewById(R.id.tvContentPorcentaje2);
		
		uiScreenWidth = screenWidth;
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight)
	{
		// The cast truncates toward zero, so 42.9 shows as 42 and -3.7 as -3.
		tvContentPorcentaje.setText("" + ((int)e.getY()));
		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffset()
	{
		
		// The offset is computed once and cached, so it reflects the width and height at the first
		// call; later size changes do not move it.
		if(mOffset == null)
        {
            // center the marker horizontally and place it above the value
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
		
        return mOffset;
	}
}

package com.caldedex.mobile.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every view of an adapter as a child, in order, so the screens reach
 * item i with getChildAt(i). The children are built again whenever the adapter's data changes.
 * HorizontalAdapterLinearLayout and VerticalAdapterLinearLayout give it its orientation.
 */
public abstract class AdapterLinearLayout extends LinearLayout {

    private Adapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            llenar();
        }

        @Override
        public void onInvalidated() {
            llenar();
        }
    };

    protected AdapterLinearLayout(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        setOrientation(orientation);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        llenar();
    }

    private void llenar() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
    }
}

/*
 * Shows the photos held in ItemPhotos as a grid and returns the chosen photo's tipo to the caller.
 * A tap on a cell, whether through the grid's item listener or through the cell's own click
 * listener, puts the tipo in the "tipo" extra, sets result code 1 and finishes. Back and the home
 * button set result -1 instead. A long press on a cell's layout hands its ImageCell child to a
 * DragController. That controller is wired to the DragLayer, which also holds the grid, so drags
 * can be tracked over it.
 */
package com.caldedex.mobile.mosaico;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.list.ItemPhoto;

public class MosaicoActivity extends GlobalActivity implements View.OnLongClickListener,View.OnClickListener, View.OnTouchListener {

    private GridView gridView;
    private MosaicoAdapter gridAdapter;
    ItemPhoto[] items;
    String VIN;
    private DragLayer mDragLayer;
    private DragController mDragController;   // The drag controller handles the drag



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Vista de Mosaico",R.layout.sicopmobileinventorymosaicactivity);
        // ItemPhotos must be filled before this activity is created, because the adapter below is
        // built from whatever arrays are stored there.
        items =  ItemPhotos.listaFotos;
        VIN = ItemPhotos.VIN;
        gridView = (GridView) findViewById(R.id.InventoryMosaico);
        gridAdapter = new MosaicoAdapter(this, R.layout.sicopmobileinventorymosaicadapter, getData());
        gridView.setAdapter(gridAdapter);

        // Each grid item is an ItemPhoto, so its tipo is sent back with result code 1 and the
        // screen closes.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ItemPhoto item_photo = (ItemPhoto) parent.getItemAtPosition(position);
                String selectedItem = item_photo.getTipo();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("tipo", selectedItem);
                setResult(1, returnIntent);
                finish();
            }
        });

        // The layer gets the controller and the grid, and the controller reports drag events back
        // to the layer, so both sides are connected before any long press can start a drag.
        mDragController = new DragController(this);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);
        mDragLayer.setGridView(gridView);
        mDragController.setDragListener(mDragLayer);


    }


    private ItemPhoto[] getData() {
        return items;
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // -1 is the value of Activity.RESULT_OK, which lets the caller tell a back press apart
        // from a selection, which uses code 1.
        setResult(-1, returnIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    /**
     * The adapter registers this activity on each cell's root LinearLayout, whose first child is
     * the ImageCell; its posicion indexes items, so a cell bound at position 3 returns
     * items[3].getTipo().
     */
    public void onClick(View v) {
        LinearLayout lv=( LinearLayout)v;
        ImageCell imageView=(ImageCell)lv.getChildAt(0);
        ItemPhoto item_photo = items[imageView.posicion];
        String selectedItem = item_photo.getTipo();
        v.setBackgroundResource(R.color.cell_filled_hover);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("tipo", selectedItem);
        setResult(1, returnIntent);
        finish();
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The dragged view acts as both the drag source and the drag info, and the move action is
     * requested.
     */
    public boolean startDrag(View v) {

        DragSource dragSource = (DragSource) v;
        mDragController.startDrag (v, dragSource,  dragSource, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    /**
     * The view is the cell layout, not the ImageCell. Returning true from a started drag consumes
     * the long press.
     */
    public boolean onLongClick(View v) {

        LinearLayout parent=(LinearLayout)v;
        ImageCell child=(ImageCell) parent.getChildAt(0);

        // Make sure the device is still in touch mode as we start the drag operation.
        if (!child.isInTouchMode()) {
            return false;
        }

        return startDrag (child);
    }

}

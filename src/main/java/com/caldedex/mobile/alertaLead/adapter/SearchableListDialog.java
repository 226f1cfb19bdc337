/*
 * Shows AlertamientoBDCDistribuidores entries grouped by category in an expandable list with a
 * search box, and hands the tapped entry back to the host activity. The lists arrive through the
 * constructor and are written to the saved state, so a recreated fragment can read them back in
 * onCreate. onCreateDialog builds an AdapterDistribuidores over them and expands every group. Each
 * change in the search text replaces the adapter, either with the full lists or with the
 * categories and map the current adapter returns for the query. Picking a child dismisses the
 * dialog and calls the host's DialogListener, while the button only dismisses.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchableListDialog extends DialogFragment {

    DialogListener mListener;
    private AdapterDistribuidores listAdapter;
    private ExpandableListView _listViewItems;
    /**
     * Starts empty so a dialog made without lists and without saved state still has a non-null
     * item list.
     */
    private ArrayList<AlertamientoBDCDistribuidores> items=new ArrayList<AlertamientoBDCDistribuidores>();
    private static final String ITEMS = "items";
    private static final String CATEGORIAS = "categorias";
    private static final String CONTENIDO = "contenido";
    private ArrayList<String> categoriasCompletas;
    public interface DialogListener {
        void onDialogPositiveClick(AlertamientoBDCDistribuidores item);
    }

    /**
     * Entries per category name. It is saved through a cast to Serializable, so the map passed in
     * must be serializable or onSaveInstanceState fails on that cast.
     */
    private Map<String, List<AlertamientoBDCDistribuidores>> contenidoCategorias;

    public SearchableListDialog() {
    }

    public SearchableListDialog(
                            ArrayList<AlertamientoBDCDistribuidores > objeto){
        this.items=objeto;
    }

    public SearchableListDialog(
            ArrayList<AlertamientoBDCDistribuidores > objeto,
            ArrayList<String> categoria,
            Map<String, List<AlertamientoBDCDistribuidores>> contenidoCategorias){
        this.items=objeto;
        this.categoriasCompletas=categoria;
        this.contenidoCategorias=contenidoCategorias;
    }

    /**
     * A dialog recreated by the system (no-argument constructor) takes its lists back from the
     * saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists passed to the constructor take precedence; the saved ones are read back only when
        // the categories were not set.
        if (savedInstanceState != null && categoriasCompletas == null) {
            items = (ArrayList<AlertamientoBDCDistribuidores>) savedInstanceState.getSerializable(ITEMS);
            categoriasCompletas = savedInstanceState.getStringArrayList(CATEGORIAS);
            contenidoCategorias = (Map<String, List<AlertamientoBDCDistribuidores>>) savedInstanceState.getSerializable(CONTENIDO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ITEMS, items);
        outState.putStringArrayList(CATEGORIAS, categoriasCompletas);
        outState.putSerializable(CONTENIDO, (Serializable) contenidoCategorias);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DialogListener; otherwise attaching throws and the
            // dialog never opens.
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // La actividad no implementa el callback
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listasearchlead, null);

        _listViewItems = (ExpandableListView) view.findViewById(R.id.listItems);

        listAdapter= new AdapterDistribuidores(getActivity(),R.id.listItems, items,categoriasCompletas,contenidoCategorias);

        _listViewItems.setAdapter(listAdapter);
        // Expands every group so all entries are visible without tapping their categories.
        for(int i=0; i < listAdapter.getGroupCount(); i++)
            _listViewItems.expandGroup(i);

        SearchView searchView = (SearchView) view.findViewById(R.id.search);
        // The SearchView's text field has no public id, so it is looked up by the platform
        // resource name in order to restyle it.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = (EditText) searchView.findViewById(id);
        Typeface myCustomFont=Typeface.createFromAsset(getActivity().getAssets(),"fonts/avenirregular.ttf");
        searchText.setTypeface(myCustomFont);
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);
        searchText.setPadding(0,0,0,0);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //do the filtering of the list here
                int textlength = newText.length();
                // An empty query restores the complete lists, and it is the only path back to them
                // once a filter has been applied.
                if(textlength==0){
                    listAdapter= new AdapterDistribuidores(getActivity(),R.id.listItems, items,categoriasCompletas,contenidoCategorias);
                    _listViewItems.setAdapter(listAdapter);
                    for(int i=0; i < listAdapter.getGroupCount(); i++)
                        _listViewItems.expandGroup(i);
                }else {
                    listAdapter.mapFiltrado(newText.toString().toUpperCase().trim());
                    // The filtered map is copied into a LinkedHashMap, which keeps the order in
                    // which it iterates the entries.
                    Map<String, List<AlertamientoBDCDistribuidores>> nuevopar=new LinkedHashMap<String, List<AlertamientoBDCDistribuidores>>();

                    nuevopar.putAll(listAdapter.mapFiltrado(newText.toString().toUpperCase().trim()));

                    // categoriasFiltradas runs on the outgoing adapter, because arguments are
                    // evaluated before listAdapter is reassigned.
                    listAdapter= new AdapterDistribuidores(getActivity(),R.id.listItems, items,
                            listAdapter.categoriasFiltradas(newText.toString().toUpperCase().trim()),
                            nuevopar);

                    _listViewItems.setAdapter(listAdapter);
                    for(int i=0; i < listAdapter.getGroupCount(); i++)
                        _listViewItems.expandGroup(i);

                    
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });


        _listViewItems.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                //Here u can get the value according to the child as below
                AlertamientoBDCDistribuidores value = (AlertamientoBDCDistribuidores) listAdapter.getChild(groupPosition, childPosition);
                System.out.println("EXPANDABLE "+groupPosition+" -- "+childPosition+" .... "+id+"--- "+value.getNombre());
                // Dismissal is requested before the listener runs, so the host receives the item
                // as the dialog closes.
                getDialog().dismiss();

                mListener.onDialogPositiveClick(value);
                // Returning false leaves the click unconsumed for the list's default handling.
                return false;
            }
        });

        LinearLayout dialogButton = (LinearLayout) view.findViewById(R.id.button3);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the host receives no item.
                getDialog().dismiss();
            }
        });



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MYDIALOG);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // Set on the created dialog before it is shown, so the animation style applies to its
        // window.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        alertDialog.setCancelable(false);

        // Create the AlertDialog object and return it
        return alertDialog;
    }
}

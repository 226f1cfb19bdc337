/*
 * Feeds a RecyclerView with menu rows, each showing a title, a tinted icon, an optional count
 * badge and either an arrow or a "new" marker. Chat and legal-checklist items get their count text
 * from the hosting CALDEDEXMobileMenuActivity at bind time, so counts refresh only when a row is
 * rebound. Clicks on any row go to this adapter, which forwards them to the listener set through
 * setOnClickListener.
 */
package com.caldedex.mobile.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click listener and attaches itself to every row it creates. That lets a
 * caller swap the outer listener at any time without rebinding rows.
 */
public class AdaptadorItemMenu extends RecyclerView.Adapter<AdaptadorItemMenu.TitularesViewHolder> implements View.OnClickListener {
    private Context context;

    /**
     * The caller's list is kept by reference, so getItemCount and binding see later changes to it.
     */
    private List<MenuItem> moviesList;
    private ArrayList<MenuItem> datos;
    private View.OnClickListener listener;

    /**
     * The context is kept so it can be cast back to CALDEDEXMobileMenuActivity for the chat and
     * checklist counts.
     */
    public AdaptadorItemMenu(CALDEDEXMobileMenuActivity context,ArrayList<MenuItem> menu) {
        moviesList = menu;
        this.context = context;

    }

    @Override
    public TitularesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sicopmobilemenuitemchat, viewGroup, false);
        // The handler goes on the row's root view, so a tap anywhere in the row reaches onClick
        // with that view.
        itemView.setOnClickListener(this);

        return new TitularesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TitularesViewHolder viewHolder, int pos) {
        MenuItem item = moviesList.get(pos);
        // Set only when a count was written, so rows for other items hide the badge.
        boolean flag = false;

        if (item.isChat()) {

            if (viewHolder.itemCount != null) {
                viewHolder.itemCount.setText(((CALDEDEXMobileMenuActivity)context).getCountChatResumen());
                flag = true;

            }
        }


        // When an item is both chat and checklist, this second write wins and the checklist count
        // is shown.
        if (item.isChecklistLegal()) {
            if (viewHolder.itemCount != null) {
                viewHolder.itemCount.setText(((CALDEDEXMobileMenuActivity)context).getCountCheckListLegal());
                flag = true;
            }
        }

        if (flag) {
            viewHolder.itemCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemCount.setVisibility(View.GONE);
        }
        // New items swap the arrow for the "new" marker. Both views are set either way because
        // view holders are recycled.
        if(item.isNew()){
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.nuevo.setVisibility(View.VISIBLE);
        }else{
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.nuevo.setVisibility(View.GONE);
        }
        viewHolder.bindTitular(item);
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(view);

    }

    class TitularesViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitulo;
        private ImageView icon;
        private ImageView arrow;
        private ImageView nuevo;
        private TextView itemCount;

        TitularesViewHolder(View itemView) {
            super(itemView);
            txtTitulo = (TextView) itemView.findViewById(R.id.MenuTitle);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            itemCount = (TextView) itemView.findViewById(R.id.txt_count);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            nuevo = (ImageView) itemView.findViewById(R.id.nuevo);
        }

        void bindTitular(final MenuItem menu) {
            txtTitulo.setText(menu.getTitle());
            if(icon!= null){
                // The old filter is cleared before the tint is reapplied. SRC_ATOP paints the
                // default title colour over the icon's opaque pixels only.
                icon.clearColorFilter();
                int color = ContextCompat.getColor(context, R.color.tittleBackgroundDefault);
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                icon.setImageResource(menu.getImage());
            }

        }
    }
}

package com.caldedex.mobile.eMail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.EmailListItem;

import java.util.List;

/**
 * Custom adapter class for Email List view
 */
public class EmailListAdapter extends ArrayAdapter<EmailListItem> {

    /**
     * t1 and t2 go to ArrayAdapter as layout and text view ids, but getView always inflates its
     * own row layout.
     */
    public EmailListAdapter(Context context, int t1, int t2, List<EmailListItem> obj) {
        super(context, t1, t2, obj);
    }

    @Override
    public View getView(int pos, View vista, ViewGroup parent) {
        EmailListItem emailListItem = getItem(pos);
        // Check if an existing view is being reused, otherwise inflate the view
        if (vista == null) {
            // Rows are recycled, so every field below must be set on each call or values from an
            // older item stay visible.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.sicopmobilecorreolistitem, parent, false);
        }

        if (emailListItem != null) {
            // Lookup view for data population
            TextView tvFrom = (TextView) vista.findViewById(R.id.tvFrom);
            // Populate the data into the template view using the data object
            tvFrom.setText(emailListItem.getFrom());

            TextView tvAsunto = (TextView) vista.findViewById(R.id.tvAsunto);
            tvAsunto.setText(emailListItem.getSubject());

            // Format of date in mail list (EMail List View)
            TextView tvFecha = (TextView) vista.findViewById(R.id.tvFecha);
            // Date and time share one view on two lines.
            tvFecha.setText(emailListItem.getSentFecha()+"\n"+emailListItem.getSentHora());

            // If attachment, show the image
            ImageView escape = (ImageView) vista.findViewById(R.id.imgAdjunto);

            if(emailListItem.isAttachment()){
                escape.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps row widths the same whether or not there is an
                // attachment.
                escape.setVisibility(View.INVISIBLE);
            }

            // If already read
            ImageView imgMail = (ImageView) vista.findViewById(R.id.imgMail);
            if(emailListItem.isRead()){
                imgMail.setImageResource(R.drawable.read);
                // Both branches set the typeface because a recycled row may still be bold from an
                // unread item.
                tvFrom.setTypeface(null, Typeface.NORMAL);
                tvAsunto.setTypeface(null, Typeface.NORMAL);
            } else {
                imgMail.setImageResource(R.drawable.unread);
                tvFrom.setTypeface(null, Typeface.BOLD);
                tvAsunto.setTypeface(null, Typeface.BOLD);
            }
        }

        // Return the completed view to render on screen
        return vista;
    }
}

/*
 * Builds menu rows for a ListView from MenuItem entries. Each row gets an icon tinted with the
 * default title colour, the title and a count badge. The badge is shown only for chat or
 * legal-checklist items, and its text is read from the context, which must be a
 * CALDEDEXMobileMenuActivity when such items are present.
 */
package com.caldedex.mobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileMenuActivity;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

	/**
	 * A shared field that is overwritten at the start of every getView, so it only ever holds the
	 * row currently being built.
	 */
	View view;
    Context context;
	
	public MenuAdapter(Context context, int resource,
			List<MenuItem> objects) {
		super(context, resource,
				objects);

        this.context = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		this.view = convertView;
 
        // Get the data item for this position
		MenuItem item = getItem(position);    
        // Check if an existing view is being reused, otherwise inflate the view
        
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.sicopmobilemenuitemchat, parent, false);
		}
        if(item!=null){

			ImageView imageView = (ImageView)view.findViewById(R.id.icon);
			if(imageView!=null){
				// The icon is set before the filter, and the filter is cleared first so a recycled
				// row doesn't stack the tint.
				imageView.setImageResource(item.getImage());
				imageView.clearColorFilter();
				imageView.setColorFilter(getContext().getResources().getColor(R.color.tittleBackgroundDefault));
			}

            TextView textViewCount = (TextView) view.findViewById(R.id.txt_count);
            boolean flag = false;

            if (item.isChat()) {

                if ((textViewCount != null)) {
                    textViewCount.setText(((CALDEDEXMobileMenuActivity) context).getCountChatResumen());
                    flag = true;

                }
            }


            // If an item is both chat and checklist, the checklist count overwrites the chat
            // count.
            if (item.isChecklistLegal()) {
                if (textViewCount != null) {
                    textViewCount.setText(((CALDEDEXMobileMenuActivity) context).getCountCheckListLegal());
                    flag = true;
                }
            }

            // Rows that are neither chat nor checklist get the badge hidden, which also clears a
            // badge left on a recycled row.
            if (flag) {
                textViewCount.setVisibility(View.VISIBLE);
            } else {
                textViewCount.setVisibility(View.GONE);
            }

   			TextView textView = (TextView)view.findViewById(R.id.MenuTitle);
        	if(textView!=null){
        		textView.setText(item.getTitle());
        	}
        	else{
        		textView.setText("");
        	}
        		   
        }	
            
        return view;
    }

}

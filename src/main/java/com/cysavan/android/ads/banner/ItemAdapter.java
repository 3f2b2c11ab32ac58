/*
 * Feeds the list's labels to AdListView, building an ItemView for each row. getItem and getItemId
 * both return the position itself rather than the label.
 */
package com.cysavan.android.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

    final AdListView owner;
    private Context context;
    private List items;

    public ItemAdapter(AdListView owner, Context context,List items) {
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        // items must be non-null; AdListView only builds this adapter when buildItems returns a
        // list.
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        String label = (String)items.get(position);
        // The label is set only at construction, so a recycled view is reused only for its own label.
        if (null == convertView || !label.equals(((ItemView) convertView).getLabel())) {
            itemView = new ItemView(this.owner, context,label);
        } else {
            itemView = (ItemView) convertView;
        }
        // Rows with an icon, including the divider, get 35-pixel side padding, and text-only rows
        // get 20.
        if(itemView.iconView!=null) itemView.setPadding(35,0,35,0);
		else itemView.setPadding(20,0,20,0);
        return itemView;
    }
}

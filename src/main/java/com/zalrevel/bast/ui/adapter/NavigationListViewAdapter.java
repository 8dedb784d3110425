/*
 * Turns a list of NavigationItem entries into drawer rows that show an icon and a name. A tapped
 * row's position is reported through OnNavigationItemClickListener rather than the ListView's own
 * item-click callback. The owner supplies both the items and the listener once, in the
 * constructor.
 */
package com.zalrevel.bast.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevel.bast.R;
import com.zalrevel.bast.data.NavigationItem;

import java.util.List;

public class NavigationListViewAdapter extends ArrayAdapter<NavigationItem> {

    private Context context;

    /**
     * Receives the zero-based index of the tapped row within the list given to the constructor.
     */
    public interface OnNavigationItemClickListener {
        void onItemClicked(int position);
    }

    private OnNavigationItemClickListener onClickListener;


    public NavigationListViewAdapter(Activity context, List<NavigationItem> objects, OnNavigationItemClickListener onClickListener) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_navigation, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.listItem_imageView);
        imageView.setImageResource(getItem(position).getImageResource());

        TextView textView = (TextView) view.findViewById(R.id.listItem_textView);
        textView.setText(getItem(position).getName());

        view.findViewById(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onItemClicked(position);
            }
        });

        return view;
    }
}

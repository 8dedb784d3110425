/*
 * Looks up the row's five views once when the holder is built, so binding a recycled row reuses
 * them instead of searching the view tree again. The casts fix the view types the layout must use
 * for title, date, image and menu button, and a mismatch throws ClassCastException here;
 * rootLayout is kept as a plain View, so any view type works there.
 */
package com.zalrevel.bast.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevel.bast.R;

/**
 * Holds the views of one R.layout.list_item row.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    private View rootLayout;
    private TextView title;
    private TextView date;
    private ImageView imageView;
    private ImageButton popupMenuButton;

    public VideoViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.rootLayout);
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(R.id.date);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        popupMenuButton = (ImageButton) itemView.findViewById(R.id.popupMenuButton);
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDate() {
        return date;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageButton getPopupMenuButton() {
        return popupMenuButton;
    }
}

/*
 * Shows video entries in a RecyclerView, each row with a title, a date passed through
 * Utils.parseRFC3339 and a thumbnail loaded by Picasso. Tapping a row opens VideoActivity for that
 * video's id and expects a result back in the hosting activity. The row's menu button opens a
 * popup that adds the video to, or removes it from, Favorites and WatchLater, based on what each
 * store holds when the popup opens. The list is held by reference from the constructor, and
 * appendItems and clear change it in place and notify the RecyclerView.
 */
package com.zalrevel.bast.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zalrevel.bast.R;
import com.zalrevel.bast.data.Favorites;
import com.zalrevel.bast.data.SavedItem;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.data.WatchLater;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.activity.VideoActivity;
import com.zalrevel.bast.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The empty list set here is replaced by the constructor argument, which may be null;
     * getItemCount then reports zero.
     */
    private List<VideoListItem> videosList = new ArrayList<>();

    public VideoListAdapter(List<VideoListItem> videosList, Activity activity) {
        this.videosList = videosList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only VideoViewHolder rows are bound. The item is captured as final so both click
        // handlers act on the video bound at this position, and rebinding the holder replaces both
        // handlers.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            if (videosList != null) {
                final VideoListItem videoItem = videosList.get(position);
                videoViewHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(activity, VideoActivity.class);
                        intent.putExtra("id", videoItem.getId());
                        // VIDEO_REQUEST is how the hosting activity recognises this result in
                        // onActivityResult.
                        activity.startActivityForResult(intent, NavigationActivity.VIDEO_REQUEST);
                    }
                });

                videoViewHolder.getTitle().setText(videoItem.getTitle());
                videoViewHolder.getDate().setText(Utils.parseRFC3339(videoItem.getPublishedAt()));
                Picasso.with(activity).load(videoItem.getThumbnail()).into(videoViewHolder.getImageView());

                // show filter popup
                videoViewHolder.getPopupMenuButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFilterPopup(view, videoItem);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return videosList == null ? 0 : videosList.size();
    }

    /**
     * The menu item id carries the action. Exactly one of 0 (add favorite) or 1 (remove favorite)
     * is added, and exactly one of 2 (watch later) or 3 (don't watch later), depending on whether
     * the video's id is already a key in each store.
     */
    private void showFilterPopup(View v, final VideoListItem videoItem) {
        PopupMenu popup = new PopupMenu(activity, v);

        if (!Favorites.getFavorites().containsKey(videoItem.getId())) {
            popup.getMenu().add(Menu.NONE, 0, 0, "Add to favorites");
        } else {
            popup.getMenu().add(Menu.NONE, 1, 0, "Remove from favorites");
        }

        if (!WatchLater.getWatchLater().containsKey(videoItem.getId())) {
            popup.getMenu().add(Menu.NONE, 2, 0, "Watch later");
        } else {
            popup.getMenu().add(Menu.NONE, 3, 0, "Don't watch later");
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stays false for any id other than the four added above, so such a selection is
                // reported as unhandled.
                boolean result = false;
                switch (item.getItemId()) {
                    case 0:
                        // A new SavedItem copies the row's id, title, publish time and thumbnail;
                        // case 2 builds the same four-field entry for WatchLater.
                        Favorites.addVideo(new SavedItem(videoItem.getId(), videoItem.getTitle(), videoItem.getPublishedAt(), videoItem.getThumbnail()), activity);
                        Toast.makeText(activity, videoItem.getTitle() + " added to favorites.", Toast.LENGTH_LONG).show();
                        result = true;
                        break;
                    case 1:
                        Favorites.removeVideo(videoItem.getId(), activity);
                        Toast.makeText(activity, videoItem.getTitle() + " removed favorites.", Toast.LENGTH_LONG).show();
                        result = true;
                        break;
                    case 2:
                        WatchLater.addVideo(new SavedItem(videoItem.getId(), videoItem.getTitle(), videoItem.getPublishedAt(), videoItem.getThumbnail()), activity);
                        Toast.makeText(activity, "Watch " + videoItem.getTitle() + " later.", Toast.LENGTH_LONG).show();
                        result = true;
                        break;
                    case 3:
                        WatchLater.removeVideo(videoItem.getId(), activity);
                        Toast.makeText(activity, videoItem.getTitle() + " removed from watch later.", Toast.LENGTH_LONG).show();
                        result = true;
                        break;
                }
                return result;
            }
        });
        popup.show();
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it do not notify the
     * RecyclerView.
     */
    public List<VideoListItem> getVideosList() {
        return videosList;
    }

    /**
     * Records the size before adding so the inserted range starts at the old end. With 3 rows and
     * 2 new items it calls notifyItemRangeInserted(3, 2), which covers positions 3 and 4. Needs a
     * non-null list from the constructor.
     */
    public void appendItems(List<VideoListItem> items) {

        int count = getItemCount();
        videosList.addAll(items);
        notifyItemRangeInserted(count, items.size());
    }

    /**
     * Empties the held list in place, the same object getVideosList returns, and redraws every
     * row.
     */
    public void clear() {
        videosList.clear();
        notifyDataSetChanged();
    }
}

/*
 * Shows either the Favorites or the Watch Later list, chosen by the type argument, in a
 * RecyclerView driven by VideoListAdapter. Both stores are loaded in onCreate. The list is rebuilt
 * from the chosen store on every resume, swipe-to-refresh and retry, and after the user clears it
 * from the options menu. A rebuild happens only when Utils.isNetworkAvailable reports a
 * connection; otherwise an error layout with a retry button is shown. An empty result shows an
 * image specific to the list type.
 */
package com.zalrevel.bast.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.zalrevel.bast.R;
import com.zalrevel.bast.data.Favorites;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.data.WatchLater;
import com.zalrevel.bast.ui.adapter.VideoListAdapter;
import com.zalrevel.bast.ui.adapter.WrapContentLinearLayoutManager;
import com.zalrevel.bast.util.Utils;

public class SavedVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "SavedVideosFragment";
    /**
     * Any type other than FAVORITES is handled as Watch Later throughout.
     */
    public static final int FAVORITES = 1;
    public static final int WATCH_LATER = 2;
    public static final String TYPE = "type";

    private VideoListAdapter videoListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View rootView;
    private LinearLayout loadingLayout;
    private RelativeLayout noItemsLayout;
    /**
     * Read from the arguments in onCreateView, with FAVORITES used when there are no arguments.
     */
    private int type;
    private ImageView noItemsImageView;

    /**
     * Keeps the type in the arguments bundle under TYPE, so it is available again when the
     * fragment is recreated from its arguments.
     */
    public static SavedVideosFragment newInstance(int type) {
        SavedVideosFragment fragment = new SavedVideosFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both stores are loaded whatever the type, because the popup in VideoListAdapter checks
        // membership in each of them.
        Favorites.load(getContext());
        WatchLater.load(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_saved_items, container, false);

        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        } else {
            type = FAVORITES;
        }

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        noItemsLayout = (RelativeLayout) rootView.findViewById(R.id.noItemsLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds its own new list, so clearing it in populateList does not empty the
        // store lists whose entries are appended to it.
        videoListAdapter = new VideoListAdapter(Lists.<VideoListItem>newArrayList(), getActivity());

        recyclerView.setAdapter(videoListAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        noItemsImageView = (ImageView) rootView.findViewById(R.id.noItemsImageView);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up any change made to the stores while the fragment was
        // not in the foreground.
        populateList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added by the activity or by other fragments, so only the
        // saved-items menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_saved_items, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        // Asks for confirmation first. Because the dialog is not cancelable, it closes only
        // through Yes or No.
        if (id == R.id.action_clear) {
            String message;
            if (type == FAVORITES) {
                message = "Clear all your favorite videos?";
            } else {
                message = "Clear all videos in Watch Later?";
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Clear list");
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (type == FAVORITES) {
                                // The store is emptied in memory, then saved, and then the list is
                                // rebuilt so the screen matches the store.
                                Favorites.clearFavorites();
                                Favorites.save(getActivity());
                            } else {
                                WatchLater.clearWatchLater();
                                WatchLater.save(getActivity());
                            }
                            populateList();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        } else {
            // Any other item goes to the default handling, and its return value is passed on.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void populateList() {
        if (Utils.isNetworkAvailable(getActivity())) {

            // Clearing before appending makes appendItems count from zero. The whole store is then
            // inserted from position 0 without repeating rows from the previous build.
            videoListAdapter.clear();
            System.out.println(">>>> FAV: " + Favorites.getFavoritesList().size());
            System.out.println(">>>> Watch: " + WatchLater.getWatchLaterList().size());

            if (type == FAVORITES) {
                videoListAdapter.appendItems(Favorites.getFavoritesList());
            } else {
                videoListAdapter.appendItems(WatchLater.getWatchLaterList());
            }

            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Stops the swipe spinner when this rebuild came from a pull-to-refresh.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Checked after appending, so the empty-list image reflects the store's current size.
            if (videoListAdapter.getItemCount() == 0) {
                noItemsLayout.setVisibility(View.VISIBLE);
                if (type == FAVORITES) {
                    noItemsImageView.setImageResource(R.drawable.favorites_empty_list);
                } else {
                    noItemsImageView.setImageResource(R.drawable.watch_later_empty_list);
                }
            } else {
                noItemsLayout.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
            loadingLayout.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            // The retry button shows the loading view again and calls populateList, which either
            // shows the list or returns to this branch. The listener is attached again on each
            // failure and replaces the previous one.
            rootView.findViewById(R.id.errorButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.errorLayout).setVisibility(View.INVISIBLE);
                    populateList();
                }
            });
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh runs the same rebuild as resume, and populateList ends the spinner in
        // both of its branches.
        populateList();
    }
}

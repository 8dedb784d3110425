/*
 * Shows the videos of several trending playlists in one scrolling list, fetched with Volley
 * through one request per playlist. onCreateView builds the list, hooks up Paginate and
 * swipe-to-refresh, then calls loadVideos, which checks the network and calls populateList. Each
 * response appends its new items to the shared adapter and stores that playlist's next-page token
 * in pageTokens under the playlist's index. Scrolling near the end calls onLoadMore, which
 * requests the next pages, and hasLoadedAllItems ends paging once no playlist has a token left.
 * The loadingMore flag keeps onLoadMore from starting a batch before a response has arrived, and
 * failures switch the screen to an error layout with a retry button.
 */
package com.zalrevel.bast.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.common.collect.Lists;
import com.paginate.Paginate;
import com.zalrevel.bast.R;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.PlaylistResponse;
import com.zalrevel.bast.http.model.playlist.PlaylistItem;
import com.zalrevel.bast.ui.adapter.VideoListAdapter;
import com.zalrevel.bast.ui.adapter.VideoLoadingListItemCreator;
import com.zalrevel.bast.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    public static final String TAG = "TrendingFragment";
    /**
     * Tag set on each request built in appendVideosToAdapter, so onDestroyView can cancel them
     * together with a single cancelAll.
     */
    private final int REQUEST_TAG = 101;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private VideoListAdapter videoListAdapter;
    private View rootView;
    private LinearLayout loadingLayout;
    /**
     * Volley queue owned by this fragment: created in onCreate and stopped in onDestroy.
     */
    private RequestQueue queue;
    /**
     * Next-page token per trending playlist, indexed in the same order as
     * Utils.getTrendingPlaylist. A null slot means that playlist has no further page or has not
     * answered yet.
     */
    private String[] pageTokens;
    /**
     * Guards onLoadMore. It is set when requests go out, and only a successful response clears it.
     */
    private boolean loadingMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = Volley.newRequestQueue(getActivity());
        // The array is sized once here, and populateList indexes it with the playlist list's
        // positions, so the two must keep the same length.
        pageTokens = new String[Utils.getTrendingPlaylist(getContext()).size()];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        videoListAdapter = new VideoListAdapter(Lists.<VideoListItem>newArrayList(), getActivity());
        recyclerView.setAdapter(videoListAdapter);
        // Paginate calls onLoadMore when the list is scrolled to within 2 items of its end, and it
        // adds a loading row made by VideoLoadingListItemCreator.
        Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new VideoLoadingListItemCreator())
                .build();
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        loadVideos();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (queue != null) {
            // Cancels this fragment's tagged requests so that Volley delivers no callbacks to
            // views that are gone. A stopped fragment still takes its answers.
            queue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    private void loadVideos() {
        if (Utils.isNetworkAvailable(getActivity())) {
            loadingMore = true;
            populateList(false);
        } else {
            displayError();
        }
    }

    /**
     * Ends any refresh spinner, hides both the loading view and the list, and shows the error
     * layout, whose button retries through loadVideos.
     */
    private void displayError() {
        if (swipeContainer != null && swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        Toast.makeText(getActivity(), getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.errorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.errorLayout).setVisibility(View.INVISIBLE);
                loadVideos();
            }
        });
    }

    @Override
    public void onRefresh() {
        swipeContainer.setRefreshing(true);
        loadVideos();
    }

    /**
     * Requests one page of playlist id; a null pageToken asks for its first page. index ties the
     * answer back to this playlist's slot in pageTokens, and each call builds its own listeners so
     * each captures its own index.
     */
    private void appendVideosToAdapter(String id, String pageToken, final int index) {
        Response.Listener<PlaylistResponse> successListener = new Response.Listener<PlaylistResponse>() {
            @Override
            public void onResponse(PlaylistResponse response) {
                if (response != null) {
                    // Overwritten even with null, which marks this playlist as finished for
                    // hasLoadedAllItems and populateList.
                    pageTokens[index] = response.getNextPageToken();
                    List<VideoListItem> itemsToBeAdded = new ArrayList<>();
                    for (PlaylistItem videoItem : response.getItems()) {
                        // An item missing any of these fields throws and is skipped alone, so one
                        // bad entry does not drop the rest of the page.
                        try {
                            VideoListItem videoListItem = new VideoListItem(
                                    videoItem.getSnippet().getResourceId().getVideoId(),
                                    videoItem.getSnippet().getPublishedAt(),
                                    videoItem.getSnippet().getTitle(),
                                    videoItem.getSnippet().getThumbnails().getDefaultThumbnail().getUrl());
                            // Videos that Utils.containsPlaylistItem reports as already in the
                            // adapter are left out. A refresh re-requests first pages without
                            // clearing the adapter, so this check is what keeps them from being
                            // listed twice.
                            if (!Utils.containsPlaylistItem(videoListAdapter.getVideosList(), videoItem)) {
                                itemsToBeAdded.add(videoListItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    videoListAdapter.appendItems(itemsToBeAdded);
                    loadingLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.errorLayout).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Cleared by whichever playlist answers first, so the next onLoadMore can run
                    // while other playlists' answers are still on their way.
                    loadingMore = false;
                    if (swipeContainer != null && swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                }
                // Runs even for a null response, so the list stays shown.
                recyclerView.setVisibility(View.VISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                displayError();
            }
        };

        GsonRequest<PlaylistResponse> request = new GsonRequest<>(
                Utils.getTrendingUrl(id, pageToken, getContext()), PlaylistResponse.class,
                successListener, errorListener);
        request.setTag(REQUEST_TAG);
        queue.add(request);
    }

    /**
     * Sends one request per playlist, all at once. With loadMore false each request passes a null
     * token; with true it passes that playlist's stored token, and a playlist with no next page is
     * skipped. For example, 3 playlists give 3 requests, and responses may arrive in any order.
     */
    private void populateList(boolean loadMore) {
        for (int index = 0; index < Utils.getTrendingPlaylist(getContext()).size(); index++) {
            if (loadMore) {
                if (pageTokens[index] != null) {
                    appendVideosToAdapter(Utils.getTrendingPlaylist(getContext()).get(index), pageTokens[index], index);
                }
            } else {
                appendVideosToAdapter(Utils.getTrendingPlaylist(getContext()).get(index), null, index);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Paginate may call this repeatedly while the user scrolls. The flag lets only one batch
        // start until a response clears it.
        if (!loadingMore) {
            if (Utils.isNetworkAvailable(getContext())) {
                loadingMore = true;
                populateList(true);
            } else {
                Toast.makeText(getContext(), getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
                // Left false so that a later scroll can try again.
                loadingMore = false;
            }
        }
    }

    @Override
    public boolean isLoading() {
        // Paginate's own loading check is off; onLoadMore relies on loadingMore instead.
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Each playlist's last page comes without a next-page token.
        for (String pageToken : pageTokens) {
            if (pageToken != null) {
                return false;
            }
        }
        // Also reached before any response has arrived, since every slot starts as null.
        return true;
    }
}

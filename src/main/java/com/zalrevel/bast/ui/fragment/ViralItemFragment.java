/*
 * Shows one pageable list of viral videos for a date range and category, both passed in through
 * the newInstance arguments. onCreateView builds the list, hooks up Paginate, swipe-to-refresh and
 * a broadcast receiver, then loads the first page. loadVideos sends one Volley request built from
 * the date range, category and pageToken, and its response appends items and stores the next
 * token. onRefresh and category broadcasts cancel pending requests and reload with refreshing set,
 * which clears the adapter once the new page arrives. The receiver is registered only between
 * onStart and onStop, and loadingMore keeps onLoadMore from sending a second request while one is
 * pending.
 */
package com.zalrevel.bast.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.paginate.Paginate;
import com.zalrevel.bast.R;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.VideoResponse;
import com.zalrevel.bast.http.model.video.VideoItem;
import com.zalrevel.bast.ui.adapter.VideoListAdapter;
import com.zalrevel.bast.ui.adapter.VideoLoadingListItemCreator;
import com.zalrevel.bast.ui.adapter.WrapContentLinearLayoutManager;
import com.zalrevel.bast.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViralItemFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Serves both as the argument key and as the extra name in ViralFragment's category broadcast.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String DATE_RANGE = "date_range";
    public static final String TAG = "ViralItemFragment";
    private final int REQUEST_TAG = 102;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private VideoListAdapter videoListAdapter;
    private View rootView;
    private LinearLayout loadingLayout;
    private RequestQueue queue;
    private BroadcastReceiver receiver;
    /**
     * Token for the next page; it becomes null once the last page has arrived, which ends paging.
     */
    private String pageToken;
    private boolean loadingMore = true;
    /**
     * Kept when there are no arguments or no category argument, and replaced by later category
     * broadcasts.
     */
    private String selectedCategoryId = "all";


    /**
     * Arguments are kept when the system re-creates the fragment, so the range and category
     * survive that, unlike constructor parameters.
     */
    public static ViralItemFragment newInstance(String dateRange, String categoryId) {
        ViralItemFragment fragment = new ViralItemFragment();
        Bundle args = new Bundle();
        args.putString(DATE_RANGE, dateRange);
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedCategoryId = getArguments().getString(CATEGORY_ID, "all");
        }
        queue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        videoListAdapter = new VideoListAdapter(Lists.<VideoListItem>newArrayList(), getActivity());
        recyclerView.setAdapter(videoListAdapter);
        Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new VideoLoadingListItemCreator())
                .build();
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Created in onCreateView, before the first onStart, so the registration there has a
        // receiver to register.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without a category id are ignored. A valid one replaces the category,
                // hides the list behind the loading view and reloads through onRefresh.
                if (intent != null && !Strings.isNullOrEmpty(intent.getStringExtra(CATEGORY_ID))) {
                    selectedCategoryId = intent.getStringExtra(CATEGORY_ID);
                    loadingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    onRefresh();
                }
            }
        };
        // The new list is empty, so this requests the first page.
        pageToken = null;
        loadVideos(selectedCategoryId, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While stopped, the page hears no category changes, so it keeps its old category until
        // another change arrives or the page is rebuilt.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(ViralFragment.CATEGORY_INTENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending tagged requests go with the views they would fill.
        if (queue != null) {
            queue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Sends one request for the page named by pageToken in this fragment's date range and the
     * given categoryId. Without a network it goes straight to displayError.
     */
    private void loadVideos(String categoryId, final boolean refreshing) {
        if (Utils.isNetworkAvailable(getActivity())) {
            loadingMore = true;
            Response.Listener<VideoResponse> successListener = new Response.Listener<VideoResponse>() {
                @Override
                public void onResponse(VideoResponse response) {
                    if (response != null) {
                        List<VideoListItem> itemsToBeAdded = new ArrayList<>();
                        // A video missing any of these fields throws and is skipped by itself.
                        for (VideoItem videoItem : response.getItems()) {
                            try {
                                itemsToBeAdded.add(new VideoListItem(
                                        videoItem.getId().getVideoId(),
                                        videoItem.getSnippet().getPublishedAt(),
                                        videoItem.getSnippet().getTitle(),
                                        videoItem.getSnippet().getThumbnails().getDefaultThumbnail().getUrl()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Clearing here, and not when the refresh starts, keeps the old items
                        // until the new page is ready to replace them.
                        if (refreshing) {
                            videoListAdapter.clear();
                        }
                        videoListAdapter.appendItems(itemsToBeAdded);
                        // Stored after appending. A null token makes hasLoadedAllItems true, which
                        // stops further onLoadMore calls.
                        pageToken = response.getNextPageToken();
                        loadingLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.errorLayout).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Only a successful response clears the flag.
                        loadingMore = false;
                        if (swipeContainer != null && swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                    }
                    // Shown even when the response is null.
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

            // pageToken is read when the request is built, so the token in force at call time
            // picks the page.
            GsonRequest<VideoResponse> request = new GsonRequest<>(
                    Utils.getViralUrl(getTimeRange(), categoryId, pageToken), VideoResponse.class, successListener, errorListener);
            request.setTag(REQUEST_TAG);
            queue.add(request);
        } else {
            displayError();
        }
    }

    /**
     * Same error screen as the trending list, but the retry button goes through onRefresh, which
     * also cancels pending requests and clears the list once the reload succeeds.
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
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before reloading so the request does not continue from the previous page, and a
        // pending load of the previous state is dropped.
        queue.cancelAll(REQUEST_TAG);
        pageToken = "";
        loadVideos(selectedCategoryId, true);
    }

    /**
     * Falls back to today's range when the fragment has no arguments or no date range among them.
     */
    private String getTimeRange() {
        return (getArguments() != null && getArguments().getString(DATE_RANGE) != null) ?
                getArguments().getString(DATE_RANGE) : Utils.getTodayString();
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is pending. The flag is set before loadVideos, so repeated
        // Paginate calls during one scroll start only one request.
        if (!loadingMore) {
            if (Utils.isNetworkAvailable(getContext())) {
                loadingMore = true;
                loadVideos(selectedCategoryId, false);
            } else {
                Toast.makeText(getContext(), getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
                // Left false so that the next scroll can retry.
                loadingMore = false;
            }
        }
    }

    @Override
    public boolean isLoading() {
        // Paginate's own loading check is off; loadingMore is the guard instead.
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // The last page comes without a next-page token, so there is nothing more to load.
        return pageToken == null;
    }
}

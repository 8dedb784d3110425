/*
 * Builds the navigation drawer from a list of five destinations plus settings, about and
 * remove-ads buttons, and reports every choice to the host through DrawerCallbacks.onNavigateTo.
 * List taps pass the row index 0 to 4, which follows the order of NAVIGATION. The buttons pass the
 * codes 100 to 102, so one callback can tell the two kinds apart. The callback is held only weakly
 * and is set only by newInstance; while it is unset or has been collected, taps do nothing.
 */
package com.zalrevel.bast.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zalrevel.bast.R;
import com.zalrevel.bast.data.NavigationItem;
import com.zalrevel.bast.ui.adapter.NavigationListViewAdapter;
import com.zalrevel.bast.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DrawerFragment";
    public static final int NAVIGATION_SETTINGS = 100;
    public static final int NAVIGATION_ABOUT = 101;
    public static final int NAVIGATION_PURCHASE = 102;
    /**
     * Labels in drawer order. getNavigationItems pairs each label with an icon, so a label's index
     * here is the position sent to onNavigateTo.
     */
    public static final String[] NAVIGATION = new String[]{"Top Viral Videos", "Trending", "Random Video", "Favorites", "Watch Later"};

    private WeakReference<DrawerCallbacks> listener;

    public static DrawerFragment newInstance(DrawerCallbacks listener) {
        DrawerFragment fragment = new DrawerFragment();
        fragment.listener = new WeakReference<>(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        ImageButton settingsButton = (ImageButton) rootView.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);
        ImageButton aboutButton = (ImageButton) rootView.findViewById(R.id.aboutButton);
        aboutButton.setOnClickListener(this);

        rootView.findViewById(R.id.removeAdsButton).setOnClickListener(this);

        final ListView mDrawerListView = (ListView) rootView.findViewById(R.id.navigationListView);

        NavigationListViewAdapter adapter = new NavigationListViewAdapter(getActivity(), getNavigationItems(), new NavigationListViewAdapter.OnNavigationItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The position is the list index, so tapping the Favorites row sends 3.
                if (listener != null && listener.get() != null) listener.get().onNavigateTo(position);
            }
        });

        mDrawerListView.setAdapter(adapter);


        Button removeAdsButton = (Button) rootView.findViewById(R.id.removeAdsButton);

        // When ads are already off, the remove-ads button is made INVISIBLE rather than GONE, so
        // it keeps its space in the layout.
        if (!Utils.getShowAds(getActivity())) {
            removeAdsButton.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (listener != null && listener.get() != null) {
            switch (view.getId()) {
                case R.id.settingsButton:
                    listener.get().onNavigateTo(NAVIGATION_SETTINGS);
                    break;
                case R.id.aboutButton:
                    listener.get().onNavigateTo(NAVIGATION_ABOUT);
                    break;
                case R.id.removeAdsButton:
                    listener.get().onNavigateTo(NAVIGATION_PURCHASE);
                    break;
            }
        }
    }

    /**
     * Index i uses NAVIGATION[i] with its icon, so the rows follow that array's order.
     */
    private List<NavigationItem> getNavigationItems() {
        List<NavigationItem> result = new ArrayList<>();
        result.add(new NavigationItem(NAVIGATION[0], R.drawable.ic_navigation_top));
        result.add(new NavigationItem(NAVIGATION[1], R.drawable.ic_navigation_trending));
        result.add(new NavigationItem(NAVIGATION[2], R.drawable.ic_navigation_random));
        result.add(new NavigationItem(NAVIGATION[3], R.drawable.ic_navigation_favorites));
        result.add(new NavigationItem(NAVIGATION[4], R.drawable.ic_watch_later_off));
        return result;
    }

    /**
     * Implemented by the host, which receives either a list index or one of the NAVIGATION_ codes.
     */
    public interface DrawerCallbacks {
        void onNavigateTo(int position);
    }
}

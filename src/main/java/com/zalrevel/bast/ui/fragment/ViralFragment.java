/*
 * Hosts a category spinner above a five-page pager of viral video lists, with one page per date
 * range. On resume, categories are fetched with Volley for the device's country and placed after a
 * fixed "all" entry in categoryList. The spinner shows them in that same order, so a spinner
 * position indexes categoryList directly. Choosing a category sends a local broadcast carrying its
 * id, which ViralItemFragment pages pick up to reload, and pages created later by
 * SectionsPagerAdapter read the current choice through getSelectedCategory. Requests carry
 * REQUEST_TAG and are cancelled in onStop, and the queue lives from onCreate to onDestroy.
 */
package com.zalrevel.bast.ui.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.common.collect.Lists;
import com.zalrevel.bast.R;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.CategoryResponse;
import com.zalrevel.bast.http.model.category.CategoryItem;
import com.zalrevel.bast.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViralFragment extends Fragment {
    /**
     * Broadcast action for category changes; ViralItemFragment registers a receiver for it.
     */
    public static final String CATEGORY_INTENT = "categoryIntent";
    public static final String TAG = "ViralFragment";

    private final int REQUEST_TAG = 100;
    private Spinner categoriesSpinner;
    /**
     * After populateCategories has run, the first entry is the "all" category, followed by the
     * fetched categories in response order.
     */
    private List<CategoryItem> categoryList = new ArrayList<>();
    /**
     * Skips the selection event the spinner reports when it first lays out, so no broadcast goes
     * out before a category is picked.
     */
    private boolean firstRun;
    private RequestQueue queue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstRun = true;
        queue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viral, container, false);
        categoriesSpinner = (Spinner) rootView.findViewById(R.id.categorySpinner);
        // Tints the spinner's background drawable white.
        categoriesSpinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstRun) {
                    Intent intent = new Intent(CATEGORY_INTENT);
                    // The id comes from categoryList at the spinner's current position.
                    intent.putExtra(ViralItemFragment.CATEGORY_ID, getSelectedCategory().getId());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                firstRun = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The pager adapter, which provides the pages to the view pager widget.
        // Setting the pagerHeader as decor view so it wont get scrolled along with page change.
        ((ViewPager.LayoutParams) rootView.findViewById(R.id.pager_header).getLayoutParams()).isDecor = true;
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume until the categories have arrived, using the device locale's
        // country code as the region. Once they are in, the spinner keeps the chosen category.
        if (categoryList.size() <= 1) {
            populateCategories(getResources().getConfiguration().locale.getCountry());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (queue != null) {
            // An answer still on its way at stop is dropped here. categoryList then holds only the
            // "all" entry, so the next onResume asks again.
            queue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Resets the list to the single "all" entry and shows it at once, then asks for the categories
     * of region code. An error only prints its stack trace and leaves the list at one entry.
     */
    private void populateCategories(final String code) {
        categoryList.clear();
        CategoryItem categoryAll = CategoryItem.getAllCategory();
        categoryList.add(categoryAll);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                Lists.newArrayList(categoryAll.getSnippet().getTitle()));
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoriesSpinner.setAdapter(categoryAdapter);

        Response.Listener<CategoryResponse> successListener = new Response.Listener<CategoryResponse>() {
            @Override
            public void onResponse(CategoryResponse response) {
                if (response != null && response.getItems() != null && response.getItems().size() != 0) {
                    categoryList.addAll(response.getItems());
                    // Rebuilt from categoryList through getCategoryNames, so spinner positions
                    // match list indices, with "all" at position 0.
                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, getCategoryNames());
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categoriesSpinner.setAdapter(categoryAdapter);
                } else {
                    // A reply with no items retries with "us", and the check on code ends the
                    // chain there. For example, an empty reply for "de" leads to one request for
                    // "us", and an empty reply for "us" stops.
                    if (!code.equals("us"))
                        populateCategories("us");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };

        GsonRequest<CategoryResponse> request = new GsonRequest<>(
                Utils.getCategoryUrl(code), CategoryResponse.class, successListener, errorListener);
        request.setTag(REQUEST_TAG);
        queue.add(request);
    }

    /**
     * Falls back to the "all" category while the spinner is missing or categoryList is empty.
     * Otherwise it returns the entry at the spinner's position, which relies on the adapter being
     * built from this same list.
     */
    public CategoryItem getSelectedCategory() {
        CategoryItem result = CategoryItem.getAllCategory();
        if (categoriesSpinner != null && categoryList != null && categoryList.size() > 0) {
            result = categoryList.get(categoriesSpinner.getSelectedItemPosition());
        }
        return result;
    }

    /**
     * Titles in categoryList order, which keeps spinner positions and list indices aligned.
     */
    private List<String> getCategoryNames() {
        List<String> result = new ArrayList<>();
        if (categoryList != null && categoryList.size() > 0) {
            for (CategoryItem item : categoryList) {
                result.add(item.getSnippet().getTitle());
            }
        }
        return result;
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ViralItemFragment viralItemFragment;
            switch (position) {
                case 0:
                    viralItemFragment = ViralItemFragment.newInstance(Utils.getTodayString(), getSelectedCategory().getId());
                    break;
                case 1:
                    viralItemFragment = ViralItemFragment.newInstance(Utils.getThisWeekString(), getSelectedCategory().getId());
                    break;
                case 2:
                    viralItemFragment = ViralItemFragment.newInstance(Utils.getThisMonthString(), getSelectedCategory().getId());
                    break;
                case 3:
                    viralItemFragment = ViralItemFragment.newInstance(Utils.getThisYearString(), getSelectedCategory().getId());
                    break;
                case 4:
                    // Position 4 passes the literal "allTime" instead of a date string from Utils.
                    viralItemFragment = ViralItemFragment.newInstance("allTime", getSelectedCategory().getId());
                    break;
                default:
                    // Not reached while getCount returns 5, since positions then run from 0 to 4.
                    viralItemFragment = ViralItemFragment.newInstance(Utils.getTodayString(), getSelectedCategory().getId());
            }
            return viralItemFragment;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale for pages 0 to 4; any other position
            // gets an empty title.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_today).toUpperCase(l);
                case 1:
                    return getString(R.string.title_week).toUpperCase(l);
                case 2:
                    return getString(R.string.title_month).toUpperCase(l);
                case 3:
                    return getString(R.string.title_year).toUpperCase(l);
                case 4:
                    return getString(R.string.title_all_time).toUpperCase(l);
            }
            return "";
        }
    }
}

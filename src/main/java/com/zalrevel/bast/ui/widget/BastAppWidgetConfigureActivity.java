/*
 * Configuration screen that reads the widget id from its launching intent and lets the user choose
 * viral (with a range spinner), trending or random. When the user taps add, it stores the chosen
 * label text for that widget, runs BastAppWidget.updateAppWidget, and returns RESULT_OK with the
 * id. Its static helpers back the widget provider: one keeps each widget's label in a private
 * preferences file, and another keeps the set of widget ids in the default shared preferences.
 */
package com.zalrevel.bast.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zalrevel.bast.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The configuration screen for the {@link BastAppWidget BastAppWidget} AppWidget.
 */
public class BastAppWidgetConfigureActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Per-widget labels are stored in this private file under keys such as "appwidget_42" for
     * widget id 42. The widget id set lives in the default preferences instead.
     */
    private static final String PREFS_NAME = "com.zalrevel.bast.ui.widget.BastAppWidget";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id, in which case
     * onCreate finishes the activity.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private RadioButton viralRadio;
    private RadioButton trendingRadio;
    private RadioButton randomRadio;
    private Spinner viralSpinner;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.bast_app_widget_configure);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        }

        viralRadio = (RadioButton) findViewById(R.id.topViralRadioButton);
        trendingRadio = (RadioButton) findViewById(R.id.trendingRadioButton);
        randomRadio = (RadioButton) findViewById(R.id.randomRadioButton);
        viralSpinner = (Spinner) findViewById(R.id.topViralSpinner);

        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.topViralRadioButton).setOnClickListener(this);
        // The random radio button gets no listener, so picking it leaves the spinner visible or
        // hidden as it already was.
        findViewById(R.id.trendingRadioButton).setOnClickListener(this);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // finish() does not stop the rest of onCreate; it only ends the activity afterwards,
            // with the result still RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topViralRadioButton:
                viralSpinner.setVisibility(View.VISIBLE);
                break;
            case R.id.trendingRadioButton:
                viralSpinner.setVisibility(View.GONE);
                break;
            case R.id.add_button:
                // Trending is the default when no radio button is checked.
                String selectedVideoType = getString(R.string.title_section2);
                if (viralRadio.isChecked())
                {
                    // The spinner's item text is stored as the label. BastAppWidget.getDateRange
                    // matches it against title_today, title_week and the other range labels, and
                    // text that matches none of them gets today's range.
                    selectedVideoType = String.valueOf(viralSpinner.getSelectedItem());
                }
                else if (trendingRadio.isChecked())
                {
                    selectedVideoType = getString(R.string.title_section2);
                }
                else if (randomRadio.isChecked())
                {
                    selectedVideoType = getString(R.string.title_section3);
                }

                final Context context = BastAppWidgetConfigureActivity.this;

                // When the button is clicked, store the string locally
                saveTitlePref(context, mAppWidgetId, selectedVideoType);

                // It is the responsibility of the configuration activity to update the app widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // This must come after saveTitlePref, because updateAppWidget reads the label back
                // through loadTitlePref. apply() updates the in-memory preferences at once, so the
                // new value is seen.
                BastAppWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

                // Make sure we pass back the original appWidgetId
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // Returning RESULT_OK with the same id lets the host keep the widget; leaving via
                // back or home keeps RESULT_CANCELED.
                setResult(RESULT_OK, resultValue);
                finish();

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the whole stored id set with the ids given, stored as strings because preferences
     * hold only string sets. A null or empty array writes nothing, so the previous set remains.
     */
    static void saveWidgetIds(int[] appWidgetIds, @NonNull Context context)
    {
        Set<String> widgetIds = new HashSet<>();
        if (appWidgetIds != null && appWidgetIds.length > 0)
        {
            for (int appWidgetId : appWidgetIds)
            {
                widgetIds.add(Integer.toString(appWidgetId));
            }
            SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
            sp.putStringSet("widgetIds", widgetIds);
            sp.apply();
        }
    }

    /**
     * Returns null when no set is stored or the set is empty. The order of ids follows the set's
     * iteration order, not the order they were saved in.
     */
    public static int[] getWidgetIds(Context context)
    {
        int[] widgetIds = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> strings = sp.getStringSet("widgetIds", null);
        if (strings != null && strings.size() > 0)
        {
            String[] values = strings.toArray(new String[strings.size()]);
            widgetIds = new int[values.length];
            for (int i = 0; i < values.length; i++)
            {
                try
                {
                    widgetIds[i] = Integer.parseInt(values[i]);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return widgetIds;
    }

    // Write the selected video type to the SharedPreferences object for this widget
    static void saveTitlePref(Context context, int appWidgetId, String text)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.apply();
    }

    // Read the selected video type from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadTitlePref(Context context, int appWidgetId)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null default lets a missing key be told apart from a stored label.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null)
        {
            return titleValue;
        }
        else
        {
            // The default label is title_today, so an unconfigured widget shows today's
            // most-viewed video.
            return context.getString(R.string.title_today);
        }
    }

    static void deleteTitlePref(Context context, int appWidgetId)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only this widget's key is removed; labels for other widgets and the id set are left as
        // they are.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }
}

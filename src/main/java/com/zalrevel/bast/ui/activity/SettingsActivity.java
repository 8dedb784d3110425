/*
 * Shows the settings layout under a toolbar with an Up arrow and a fixed title; pressing Up
 * finishes the activity, and no other menu item is handled here.
 */
package com.zalrevel.bast.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalrevel.bast.R;

/**
 * Settings screen, opened from the drawer's settings button.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar: the three calls below act on the action bar this
        // installs, and without it that getter can return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getSupportActionBar().setTitle(R.string.title_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes this activity and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

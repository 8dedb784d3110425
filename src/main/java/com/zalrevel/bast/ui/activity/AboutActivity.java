/*
 * About screen. onCreate fills in the app name, the current year and the version, plus fixed
 * disclaimer, rating and feedback texts, and sends six buttons to a single onClick. Four of those
 * buttons open web pages with ACTION_VIEW; the rate button opens the store listing built from the
 * package name; the feedback button opens an email chooser. The toolbar's up arrow finishes the
 * activity.
 */
package com.zalrevel.bast.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalrevel.bast.R;
import com.zalrevel.bast.util.Utils;

import java.util.Calendar;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Applies the flip animations to the transition into this screen, right after the layout
        // is set.
        overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above is what makes getSupportActionBar non-null here; the
        // empty title clears the default text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getSupportActionBar().setTitle("");

        findViewById(R.id.rateButton).setOnClickListener(this);
        findViewById(R.id.feedbackButton).setOnClickListener(this);
        findViewById(R.id.about_facebookBtn).setOnClickListener(this);
        findViewById(R.id.about_twitterBtn).setOnClickListener(this);
        findViewById(R.id.about_gplusBtn).setOnClickListener(this);
        findViewById(R.id.about_wwwBtn).setOnClickListener(this);

        TextView aboutText = (TextView) findViewById(R.id.aboutText);
        TextView disclaimerText = (TextView) findViewById(R.id.disclaimerText);
        TextView rateText = (TextView) findViewById(R.id.rateText);
        TextView feedbackText = (TextView) findViewById(R.id.feedbackText);

        // Produces two lines: the app name with the device's current calendar year, then the
        // version string from Utils, each line ending with a period.
        aboutText.setText(getString(R.string.app_name) + ", "
                + Calendar.getInstance().get(Calendar.YEAR) + ".\n"
                + Utils.getAppVersion(this) + ".");

        disclaimerText.setText("All videos shown or represented in this product are copyright and/or trademark of their respective corporations or authors.");

        rateText.setText("If you like this app, please rate and review it in the Marketplace by tapping the button below.");
        feedbackText.setText("Have a suggestion, feature request, bug report?\nYour feedback is highly appreciated!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the screen
        // that started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all six buttons; an id that matches no case simply does nothing.
        switch (v.getId()) {
            case R.id.about_facebookBtn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleVideoApp")));
                break;
            case R.id.about_twitterBtn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_videoapp")));
                break;
            case R.id.about_gplusBtn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/b/000000000000000000000/000000000000000000000")));
                break;
            case R.id.about_wwwBtn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://videoapp.example/bast/")));
                break;
            case R.id.rateButton: {
                // The store address is built from getPackageName(), so it always points at the
                // installed package.
                Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goMarket);
                break;
            }
            case R.id.feedbackButton:
                // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle
                // email; EXTRA_EMAIL expects a String[], and the subject carries the app version.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@videoapp.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " for Android, v" + Utils.getAppVersion(this));
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose Email Client:"));
                break;
        }
    }
}

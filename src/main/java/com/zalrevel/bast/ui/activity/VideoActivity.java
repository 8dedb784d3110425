/*
 * Two ways of choosing a video both lead to showVideo: the id extra directly, or, with random set,
 * a scraped id and, failing that, the first entry of a randomly picked stored trending playlist.
 * showVideo loads the embed page, marks the result RESULT_OK and fetches details into the title
 * and counts views. All requests go through one Volley queue created in onCreate. Dead ends that
 * leave no video, and a failed details request, show the same long network-error toast.
 */
package com.zalrevel.bast.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.base.Strings;
import com.zalrevel.bast.R;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.PlaylistResponse;
import com.zalrevel.bast.http.model.VideoDetailResponse;
import com.zalrevel.bast.http.model.video.detail.VideoDetailItem;
import com.zalrevel.bast.util.Utils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the video given under the extra "id" in its embed page and shows its details. With the
 * extra "random" it first picks a video the way the widget's random choice does.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Created in onCreate before either path starts; the callbacks chain further requests onto it,
     * so it must exist before retrieveRandomVideoId or showVideo runs.
     */
    private RequestQueue queue;
    private WebView webView;
    private TextView titleTextView;
    private TextView countsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getSupportActionBar().setTitle("");

        webView = (WebView) findViewById(R.id.webView);
        // The embed page that showVideo loads relies on JavaScript for its player.
        webView.getSettings().setJavaScriptEnabled(true);
        titleTextView = (TextView) findViewById(R.id.title);
        countsTextView = (TextView) findViewById(R.id.counts);

        queue = Volley.newRequestQueue(this);
        // random takes precedence: when it is true, any id extra is ignored.
        if (getIntent().getBooleanExtra("random", false)) {
            retrieveRandomVideoId();
        } else {
            showVideo(getIntent().getStringExtra("id"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scrapes the random-video page for an embedded id; without one, a random trending playlist's
     * first video is shown.
     */
    private void retrieveRandomVideoId() {
        queue.add(new StringRequest(StringRequest.Method.GET, "http://www.randomvideogenerator.com/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The lazy group takes the shortest text between the embed path and the
                        // first following " frame", e.g. for text embed/abc123 frame the group is
                        // abc123; only the first match is used.
                        Matcher matcher = Pattern.compile("www.youtube.com/embed/(.+?) frame").matcher(response);
                        if (matcher.find() && !Strings.isNullOrEmpty(matcher.group(1))) {
                            showVideo(matcher.group(1));
                        } else {
                            // The page loaded but held no id, so fall back just as on a network
                            // error.
                            showTrendingVideo();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page request takes the same trending fallback as a page without an id.
                showTrendingVideo();
            }
        }));
    }

    /**
     * Picks one stored playlist uniformly at random and shows its first entry; the ids come from
     * preferences written through Utils.setTrendingPlaylist.
     */
    private void showTrendingVideo() {
        List<String> playlists = Utils.getTrendingPlaylist(this);
        // nextInt(0) below would throw, so an empty list must end here with the toast.
        if (playlists.isEmpty()) {
            showError();
            return;
        }
        // nextInt(size) gives an index from 0 to size - 1, e.g. 0, 1 or 2 for three playlists.
        String playlistId = playlists.get(new Random().nextInt(playlists.size()));
        // A null page token asks for the first page only; that page's first item becomes the
        // video.
        queue.add(new GsonRequest<>(Utils.getTrendingUrl(playlistId, null, this), PlaylistResponse.class,
                new Response.Listener<PlaylistResponse>() {
                    @Override
                    public void onResponse(PlaylistResponse response) {
                        // Null and empty items both end in the toast, as no video can be chosen.
                        if (response.getItems() != null && !response.getItems().isEmpty()) {
                            showVideo(response.getItems().get(0).getSnippet().getResourceId().getVideoId());
                        } else {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }));
    }

    private void showVideo(String videoId) {
        // The player starts loading before details arrive; a details failure only adds a toast and
        // leaves playback alone.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
        // Set only once an id is chosen: when the random path ends in showError, the result stays
        // at the default RESULT_CANCELED, so the caller can tell whether a video was played.
        setResult(RESULT_OK);
        queue.add(new GsonRequest<>(Utils.retrieveVideoDetailsUrl(videoId), VideoDetailResponse.class,
                new Response.Listener<VideoDetailResponse>() {
                    @Override
                    public void onResponse(VideoDetailResponse response) {
                        if (response.getItems() != null && !response.getItems().isEmpty()) {
                            VideoDetailItem item = response.getItems().get(0);
                            titleTextView.setText(item.getSnippet().getTitle());
                            // Arguments go in the order views, likes, dislikes, which the format
                            // string's placeholders must follow.
                            countsTextView.setText(getString(R.string.video_counts,
                                    formatCount(item.getStatistics().getViewCount()),
                                    formatCount(item.getStatistics().getLikeCount()),
                                    formatCount(item.getStatistics().getDislikeCount())));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }));
    }

    /**
     * Null or empty counts show as "0"; otherwise the digits are grouped for the device locale,
     * e.g. "1234567" becomes "1,234,567" in an English locale.
     */
    private static String formatCount(String count) {
        return Strings.isNullOrEmpty(count) ? "0" : NumberFormat.getInstance().format(Long.parseLong(count));
    }

    /**
     * Shared by every failure path; it does not finish the activity, so the screen stays open with
     * whatever it already shows.
     */
    private void showError() {
        Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
    }
}

/*
 * Home-screen widget provider that shows one video per widget as a title and a thumbnail, and
 * tapping either opens the video in NavigationActivity. Each update first pushes placeholder text
 * and icons along with click, refresh and config buttons. It then reads the widget's stored label
 * and sends requests on one static Volley queue: a most-viewed search over a date range, the first
 * item of a trending playlist picked round-robin, or a scraped random video id followed by a
 * details lookup. Each successful path ends in populateWidget, which loads the thumbnail with
 * Picasso and pushes the full views again. Refresh and config taps come back as broadcasts to
 * onReceive, which walks the widget ids that onUpdate saved.
 */
package com.zalrevel.bast.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.RemoteViews;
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
import com.zalrevel.bast.http.model.VideoResponse;
import com.zalrevel.bast.http.model.playlist.PlaylistItem;
import com.zalrevel.bast.http.model.video.VideoItem;
import com.zalrevel.bast.http.model.video.detail.VideoDetailItem;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of App Widget functionality.
 */
public class BastAppWidget extends AppWidgetProvider
{

    /**
     * Broadcast actions sent by the widget's buttons; onReceive compares each incoming action
     * against these three strings.
     */
    private static final String CLICK   = "com.zalrevel.bast.WIDGET_BUTTON";
    private static final String REFRESH = "com.zalrevel.bast.WIDGET_REFRESH";
    private static final String CONFIG  = "com.zalrevel.bast.WIDGET_CONFIG";

    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Picasso targets keyed by widget id; putting a new target for the same widget replaces the
     * earlier one, so only the latest image load per widget is held here.
     */
    private static final SparseArray<Target> targets = new SparseArray<>();

    /**
     * One queue shared by every widget and every update, created from the first context that
     * reaches initSelectedVideo.
     */
    private static RequestQueue queue;

    /**
     * Builds a fresh RemoteViews with the default text and launcher icons and pushes it at once.
     * The video chosen by initSelectedVideo arrives later through populateWidget, which updates
     * this same RemoteViews object and pushes it again.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.bast_app_widget);
        views.setTextViewText(R.id.appwidget_text, context.getString(R.string.appwidget_text));
        views.setImageViewResource(R.id.widgetImageView, R.mipmap.ic_launcher);
        views.setImageViewResource(R.id.widgetIconImageView, R.mipmap.ic_launcher);

        // This click intent carries no "id" extra, so onReceive ignores taps on the placeholder
        // until populateWidget installs an intent that has one.
        Intent intent = new Intent(CLICK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                intent, 0 /* no flags */);
        views.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);

        Intent intentRefresh = new Intent(REFRESH);
        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                intentRefresh, 0 /* no flags */);
        views.setOnClickPendingIntent(R.id.widgetRefresh, pendingIntentRefresh);

        Intent intentConfig = new Intent(CONFIG);
        PendingIntent pendingIntentConfig = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                intentConfig, 0 /* no flags */);
        views.setOnClickPendingIntent(R.id.widgetConfig, pendingIntentConfig);

        // get option
        String selectedVideoType = BastAppWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
        // The requests are only enqueued here; Volley delivers responses on the main thread, so no
        // callback can run before the placeholder push below.
        initSelectedVideo(selectedVideoType, views, appWidgetManager, appWidgetId, context);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Dispatches on the stored label text: title_section2 means trending, title_section3 means
     * random, and any other label is read as a viral date range. All updates share one Volley
     * queue, made on the first.
     */
    private static void initSelectedVideo(
            String selectedVideoType,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        if (queue == null)
        {
            queue = Volley.newRequestQueue(context);
        }
        if (selectedVideoType.equals(context.getString(R.string.title_section2)))
        {
            String playlistId = getTrendingPlaylist(context);
            // getTrendingPlaylist returns null only while no playlists are stored; a viral video
            // is shown instead.
            if (playlistId != null)
            {
                populateTrendingVideo(queue, playlistId, views, appWidgetManager, appWidgetId, context);
            }
            else
            {
                // The trending label is not a date label, so getDateRange falls through to today's
                // range here.
                populateViralVideo(queue, getViralUrl(getDateRange(selectedVideoType, context)), views, appWidgetManager, appWidgetId, context);
            }
        }
        else if (selectedVideoType.equals(context.getString(R.string.title_section3)))
        {
            retrieveRandomVideoId(queue, views, appWidgetManager, appWidgetId, context);
        }
        else
        {
            populateViralVideo(queue, getViralUrl(getDateRange(selectedVideoType, context)), views, appWidgetManager, appWidgetId, context);
        }
    }

    /**
     * Maps a viral label to the range passed to getViralUrl: title_week gives
     * Utils.getThisWeekString(), and title_all_time gives "allTime", which drops the date filter.
     * Any label that matches none of the five, such as title_section2, gives today's range.
     */
    private static String getDateRange(String selectedVideoType, Context context)
    {
        return selectedVideoType.equals(context.getString(R.string.title_today)) ? Utils.getTodayString()
                : (selectedVideoType.equals(context.getString(R.string.title_week)) ? Utils.getThisWeekString()
                : (selectedVideoType.equals(context.getString(R.string.title_month)) ? Utils.getThisMonthString()
                : (selectedVideoType.equals(context.getString(R.string.title_year)) ? Utils.getThisYearString()
                : (selectedVideoType.equals(context.getString(R.string.title_all_time)) ? "allTime"
                : Utils.getTodayString())))
        );
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Saving the ids first lets later REFRESH and CONFIG broadcasts find every widget, since
        // those broadcasts carry no widget ids of their own.
        BastAppWidgetConfigureActivity.saveWidgetIds(appWidgetIds, context);
        for (int appWidgetId : appWidgetIds)
        {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            // Removes only the label stored for each deleted widget, so a widget later given the
            // same id starts again from the default label.
            BastAppWidgetConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The base class still dispatches the standard widget broadcasts to onUpdate and
        // onDeleted; the custom actions are handled below.
        super.onReceive(context, intent);

        if (intent.getExtras() != null)
        {
            String videoId = intent.getExtras().getString("id", null);
            // Only a click intent that carries a non-empty "id" extra opens the app, which means
            // only intents built in populateWidget do so.
            if (CLICK.equals(intent.getAction()) && !Strings.isNullOrEmpty(videoId))
            {
                Intent resultIntent = new Intent(context, NavigationActivity.class);
                resultIntent.putExtra("widgetLaunchVideo", videoId);
                // A broadcast receiver has no activity task of its own, so the new activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resultIntent);
            }
        }

        if (REFRESH.equals(intent.getAction()))
        {
            Toast.makeText(context, "Refreshing...", Toast.LENGTH_SHORT).show();

            // Get all ids
            int[] appWidgetIds = BastAppWidgetConfigureActivity.getWidgetIds(context);
            if (appWidgetIds != null && appWidgetIds.length > 0)
            {
                for (int appWidgetId : appWidgetIds)
                {
                    // Re-runs the whole update for each saved widget, including a new request and,
                    // for trending, a step to the next playlist.
                    updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
                }
            }
        }

        if (CONFIG.equals(intent.getAction()))
        {
            // Opens one configure screen for each saved widget id, whichever widget's button was
            // tapped.
            int[] appWidgetIds = BastAppWidgetConfigureActivity.getWidgetIds(context);
            if (appWidgetIds != null && appWidgetIds.length > 0)
            {
                for (int appWidgetId : appWidgetIds)
                {
                    // Create intent to launch Configure activity
                    Intent intentConfigure = new Intent(context, BastAppWidgetConfigureActivity.class);
                    intentConfigure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentConfigure.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intentConfigure);
                }
            }
        }
    }

    /**
     * Requests the one most-viewed video for the search URL and shows the first item. On error the
     * stack trace is only printed, so the widget keeps the placeholder from updateAppWidget.
     */
    private static void populateViralVideo(
            RequestQueue queue,
            String url,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        Response.Listener<VideoResponse> successListener = new Response.Listener<VideoResponse>()
        {
            @Override
            public void onResponse(VideoResponse response)
            {
                if (response != null && response.getItems() != null && response.getItems().size() > 0)
                {
                    VideoItem videoItem = response.getItems().get(0);
                    // The search result keeps the video id under id.videoId, and the
                    // high-resolution thumbnail is the one shown.
                    populateWidget(videoItem.getId().getVideoId(), videoItem.getSnippet().getTitle(), videoItem.getSnippet().getThumbnails().getHighThumbnail().getUrl(), views, appWidgetManager, appWidgetId, context);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        };
        GsonRequest<VideoResponse> request = new GsonRequest<>(url, VideoResponse.class, successListener, errorListener);
        queue.add(request);
    }

    /**
     * Fetches one item of the given playlist, since maxResults=1. In a playlist item the video id
     * is nested in snippet.resourceId rather than in the item id.
     */
    private static void populateTrendingVideo(
            RequestQueue queue,
            String playListId,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        Response.Listener<PlaylistResponse> successListener = new Response.Listener<PlaylistResponse>()
        {
            @Override
            public void onResponse(PlaylistResponse response)
            {
                if (response != null && response.getItems() != null && response.getItems().size() > 0)
                {
                    PlaylistItem playlistItem = response.getItems().get(0);
                    populateWidget(playlistItem.getSnippet().getResourceId().getVideoId(), playlistItem.getSnippet().getTitle(), playlistItem.getSnippet().getThumbnails().getHighThumbnail().getUrl(), views, appWidgetManager, appWidgetId, context);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        };
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=1&playlistId=" + playListId + "&key=" + YOUTUBE_KEY;
        GsonRequest<PlaylistResponse> request = new GsonRequest<>(url, PlaylistResponse.class, successListener, errorListener);
        queue.add(request);
    }

    /**
     * Scrapes a web page for an embedded video id. If no id is found or the request fails, it
     * falls back to the first video of a trending playlist picked at random, not round-robin.
     */
    private static void retrieveRandomVideoId(
            final RequestQueue queue,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, "http://www.randomvideogenerator.com/",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        String randomVideoId = null;
                        Pattern exp = Pattern.compile("www.youtube.com/embed/(.+?) frame");
                        Matcher matcher = exp.matcher(response);
                        if (matcher.find())
                        {
                            randomVideoId = matcher.group(1);
                        }

                        if (!Strings.isNullOrEmpty(randomVideoId))
                        {
                            populateRandomVideo(queue, randomVideoId, views, appWidgetManager, appWidgetId, context);
                        }
                        else
                        {
                            // nextInt(size) picks an index from 0 to size-1; with 4 playlists, any
                            // of the 4 can be chosen on each call.
                            populateTrendingVideo(queue, Utils.getTrendingPlaylist(context).get(new Random().nextInt(Utils.getTrendingPlaylist(context).size())), views, appWidgetManager, appWidgetId, context);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                populateTrendingVideo(queue, Utils.getTrendingPlaylist(context).get(new Random().nextInt(Utils.getTrendingPlaylist(context).size())), views, appWidgetManager, appWidgetId, context);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Looks up title and thumbnail for an id obtained elsewhere. The shown id is the one passed
     * in, not one read from the response.
     */
    private static void populateRandomVideo(
            RequestQueue queue,
            final String videoId,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        Response.Listener<VideoDetailResponse> successListener = new Response.Listener<VideoDetailResponse>()
        {
            @Override
            public void onResponse(VideoDetailResponse response)
            {
                if (response != null && response.getItems() != null && response.getItems().size() > 0)
                {
                    VideoDetailItem item = response.getItems().get(0);
                    populateWidget(videoId, item.getSnippet().getTitle(), item.getSnippet().getThumbnails().getHighThumbnail().getUrl(), views, appWidgetManager, appWidgetId, context);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        };
        GsonRequest<VideoDetailResponse> request = new GsonRequest<>(Utils.retrieveVideoDetailsUrl(videoId), VideoDetailResponse.class, successListener, errorListener);
        queue.add(request);
    }

    /**
     * Sets the title on the shared views at once, but pushes the views to the widget only once the
     * thumbnail bitmap loads. onBitmapFailed does nothing, so a failed image load leaves the
     * widget showing the placeholder.
     */
    private static void populateWidget(
            final String id,
            String title,
            String thumbnailUrl,
            final RemoteViews views,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Context context)
    {
        views.setTextViewText(R.id.appwidget_text, title);
        Target target = new Target()
        {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
            {
                views.setImageViewBitmap(R.id.widgetImageView, bitmap);

                // PendingIntent matching ignores extras, so each widget's click intent has its
                // widget id as request code. FLAG_UPDATE_CURRENT replaces its extras with this id;
                // with flags 0, as in updateAppWidget, the existing intent would be returned
                // unchanged.
                Intent intentTemplate = new Intent(CLICK);
                intentTemplate.putExtra("id", id);
                PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(context, appWidgetId,
                        intentTemplate, PendingIntent.FLAG_UPDATE_CURRENT /* flags */);
                views.setOnClickPendingIntent(R.id.widgetImageView, pendingIntentTemplate);
                views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntentTemplate);

                // The refresh and config intents are set again because this callback pushes the
                // whole RemoteViews, which must keep every button's handler.
                Intent intentRefresh = new Intent(REFRESH);
                PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                        intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT /* flags */);
                views.setOnClickPendingIntent(R.id.widgetRefresh, pendingIntentRefresh);

                Intent intentConfig = new Intent(CONFIG);
                PendingIntent pendingIntentConfig = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                        intentConfig, PendingIntent.FLAG_UPDATE_CURRENT /* flags */);
                views.setOnClickPendingIntent(R.id.widgetConfig, pendingIntentConfig);

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
            }
        };
        // Picasso holds its targets weakly, so each widget keeps its latest one until the image
        // arrives.
        targets.put(appWidgetId, target);
        // Picasso calls the target on the main thread once the bitmap is decoded.
        Picasso.with(context).load(thumbnailUrl).into(target);
    }

    /**
     * Builds a search URL for the single most-viewed video, asking only for items(id,snippet) and
     * nextPageToken (%2C is an encoded comma). Any range containing "allTime" omits the date
     * filter; any other range is inserted as "publishedAfter=<range>&".
     */
    private static String getViralUrl(String range)
    {
        String publishedAfter = range.contains("allTime") ? "" : "publishedAfter=" + range + "&";
        return "https://www.googleapis.com/youtube/v3/search?" + publishedAfter + "order=viewCount&part=snippet&type=video&fields=items(id%2Csnippet)%2CnextPageToken&maxResults=1&key=" + YOUTUBE_KEY;
    }

    /**
     * Round-robin over the trending playlists. With 3 playlists, stored index 0, 1 or 2 returns
     * that playlist and stores 1, 2 or 3; index 3 starts again at the first playlist.
     */
    private static String getTrendingPlaylist(Context context)
    {
        String lastPlaylist = null;
        int lastPlaylistIndex = Utils.getTrendingPlaylistIndex(context);
        List<String> trendingPlaylists = Utils.getTrendingPlaylist(context);
        // A stored index past the end, such as 3 with 3 playlists, wraps to the first playlist;
        // this also covers the list shrinking after the index was stored.
        if (lastPlaylistIndex >= trendingPlaylists.size())
        {
            lastPlaylistIndex = 0;
        }
        // After the wrap this test is false only when the list is empty. Then index 0 is stored
        // and null is returned.
        if (lastPlaylistIndex < trendingPlaylists.size())
        {
            lastPlaylist = trendingPlaylists.get(lastPlaylistIndex);
            lastPlaylistIndex += 1;
        }
        Utils.setTrendingPlaylistIndex(lastPlaylistIndex, context);
        return lastPlaylist;
    }
}

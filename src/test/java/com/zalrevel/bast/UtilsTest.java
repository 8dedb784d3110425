/*
 * Unit checks for Utils and GsonRequest. They cover the URL builders' query strings, the date
 * strings used as viral ranges, the stored trending playlist list, matching a playlist item
 * against list items, and a Volley request that parses video details through Gson or reports a
 * ParseError. Only the last test waits for a request to answer.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.http.GsonRequest;
import com.zalrevel.bast.http.model.VideoDetailResponse;
import com.zalrevel.bast.http.model.playlist.PlaylistItem;
import com.zalrevel.bast.http.model.video.detail.VideoDetailItem;
import com.zalrevel.bast.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * SEARCH, VIRAL_QUERY and KEY are the fixed parts the viral URL must be built from; optional
     * parameters go between them, and the key always comes last.
     */
    private static final String SEARCH = "https://www.googleapis.com/youtube/v3/search?";
    private static final String VIRAL_QUERY = "order=viewCount&part=snippet&type=video"
            + "&fields=items(id%2Csnippet)%2CnextPageToken&maxResults=10";
    private static final String KEY = "&key=YOUR_YOUTUBE_API_KEY";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void urlBuildersLeaveOutAllTimeAllCategoriesAndEmptyTokens() {
        // "allTime" and "all" add no publishedAfter and no videoCategoryId, and a null or empty
        // token adds no pageToken, so both calls give the bare query.
        assertEquals(SEARCH + VIRAL_QUERY + KEY, Utils.getViralUrl("allTime", "all", null));
        assertEquals(SEARCH + VIRAL_QUERY + KEY, Utils.getViralUrl("allTime", "all", ""));
        // With all three set, publishedAfter goes before the fixed query, and videoCategoryId then
        // pageToken go after it.
        assertEquals(SEARCH + "publishedAfter=2020-01-01T00:00:00Z&" + VIRAL_QUERY + "&videoCategoryId=10&pageToken=20" + KEY,
                Utils.getViralUrl("2020-01-01T00:00:00Z", "10", "20"));
        assertEquals("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=10&playlistId=PL1" + KEY,
                Utils.getTrendingUrl("PL1", "", app));
        // Only the part of the URL around the token is checked: a non-empty token follows the
        // playlist id directly.
        assertTrue(Utils.getTrendingUrl("PL1", "10", app).contains("&playlistId=PL1&pageToken=10&"));
        assertEquals("https://www.googleapis.com/youtube/v3/videoCategories?part=snippet&regionCode=US" + KEY,
                Utils.getCategoryUrl("US"));
    }

    @Test
    public void dateRangesAreUtcInstantsADayWeekMonthAndYearAgo() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String[] ranges = {Utils.getTodayString(), Utils.getThisWeekString(), Utils.getThisMonthString(), Utils.getThisYearString()};
        // Each range must lie within a minute of now minus one day, seven days, one month or one
        // year in UTC, which allows for the time between the two clock reads.
        int[][] steps = {{Calendar.DAY_OF_MONTH, -1}, {Calendar.DAY_OF_MONTH, -7}, {Calendar.MONTH, -1}, {Calendar.YEAR, -1}};
        for (int i = 0; i < ranges.length; i++) {
            Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            expected.add(steps[i][0], steps[i][1]);
            assertTrue(ranges[i], Math.abs(format.parse(ranges[i]).getTime() - expected.getTimeInMillis()) < 60000);
        }
        assertEquals("May 1, 2016", Utils.parseRFC3339("2016-05-01T12:00:00.000Z"));
        // Here a string that is not RFC 3339 comes back as given instead of throwing.
        assertEquals("unknown", Utils.parseRFC3339("unknown"));
    }

    @Test
    public void trendingPlaylistsKeepTheirOrderAndIndexStartsAtZero() {
        Utils.setTrendingPlaylist(Arrays.asList("PLc", "PLa", "PLb"), app);
        assertEquals(Arrays.asList("PLc", "PLa", "PLb"), Utils.getTrendingPlaylist(app));
        assertEquals(0, Utils.getTrendingPlaylistIndex(app));
        // An empty list is stored as empty and does not read back the earlier ids.
        Utils.setTrendingPlaylist(Collections.<String>emptyList(), app);
        assertTrue(Utils.getTrendingPlaylist(app).isEmpty());
    }

    @Test
    public void containsPlaylistItemMatchesTheVideoId() {
        // Only resourceId.videoId is filled in, so any match must come from the video id: v2
        // matches against v1 and v2 and misses against v1 alone.
        PlaylistItem item = new Gson().fromJson("{\"snippet\":{\"resourceId\":{\"videoId\":\"v2\"}}}", PlaylistItem.class);
        assertTrue(Utils.containsPlaylistItem(Arrays.asList(new VideoListItem("v1", null, "a", null),
                new VideoListItem("v2", null, "b", null)), item));
        assertFalse(Utils.containsPlaylistItem(Arrays.asList(new VideoListItem("v1", null, "a", null)), item));
    }

    @Test
    public void gsonRequestReadsTheServersAnswerAndReportsWhatItCannotRead() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(app);
        final AtomicReference<Object> answer = new AtomicReference<>();
        // One callback serves as both the success and the error listener, so answer holds either
        // the response or the VolleyError, and the checks below tell them apart by type.
        queue.add(new GsonRequest<>(Utils.retrieveVideoDetailsUrl("vidOldG0033"), VideoDetailResponse.class,
                answer::set, answer::set));
        waitUntil(() -> answer.get() != null);
        VideoDetailItem video = ((VideoDetailResponse) answer.get()).getItems().get(0);
        assertEquals("Charlie Bit A Finger Again", video.getSnippet().getTitle());
        assertEquals("15000000", video.getStatistics().getViewCount());
        assertEquals("https://i.ytimg.com/vi/vidOldG0033/hqdefault.jpg",
                video.getSnippet().getThumbnails().getHighThumbnail().getUrl());

        // Cleared so that the next wait sees only the second request's result.
        answer.set(null);
        // The answer from this address is expected not to parse as VideoDetailResponse, so the
        // error listener must receive a ParseError.
        queue.add(new GsonRequest<>("http://www.randomvideogenerator.com/", VideoDetailResponse.class,
                answer::set, answer::set));
        waitUntil(() -> answer.get() != null);
        assertTrue(answer.get() instanceof ParseError);
    }
}

/*
 * Checks the video screen. Opened from a tapped row, it shows the row's title, counts and embed
 * URL and sets RESULT_OK. Opened from the Random drawer row, it shows some video; with every
 * request routed to a closed port, it toasts a no-network message and sets RESULT_CANCELED. play
 * launches the screen from the intent and returns once a title or a toast has appeared.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.activity.VideoActivity;
import com.zalrevel.bast.ui.adapter.VideoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private static VideoActivity play(Intent intent) throws Exception {
        final VideoActivity activity = launch(VideoActivity.class, intent);
        final TextView title = activity.findViewById(R.id.title);
        waitUntil(() -> title.length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void tappedRowPlaysItsVideoWithItsCountsAndReturnsOk() throws Exception {
        NavigationActivity main = launch(NavigationActivity.class, null);
        final RecyclerView list = main.findViewById(R.id.recycleView);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof VideoViewHolder);
        ((VideoViewHolder) list.findViewHolderForAdapterPosition(0)).getRootLayout().performClick();
        VideoActivity activity = play(shadowOf(main).getNextStartedActivity());
        assertEquals("Last Second Buzzer Beater", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Counts are grouped by thousands, so 143000 shows as 143,000, and the three counts are
        // joined with " · ".
        assertEquals("143,000 views · 15,200 likes · 410 dislikes",
                ((TextView) activity.findViewById(R.id.counts)).getText().toString());
        assertEquals("https://www.youtube.com/embed/vidTodayC03",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void randomShowsAVideoOfTheDataOrAnErrorWhenTheServerIsSilent() throws Exception {
        NavigationActivity main = launch(NavigationActivity.class, null);
        ListView drawer = main.findViewById(R.id.navigationListView);
        // Drawer row 2 is Random Video; its intent is reused below for the offline run.
        drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.rootLayout).performClick();
        Intent random = shadowOf(main).getNextStartedActivity();
        VideoActivity activity = play(random);
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // A random choice has no fixed id, so only the form of the URL is checked.
        assertTrue(url, url.matches("https://www.youtube.com/embed/vid\\w+"));
        assertTrue(((TextView) activity.findViewById(R.id.title)).length() > 0);

        int closedPort;
        // The port is free once the socket closes at the end of the block, so connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (String scheme : new String[]{"http", "https"}) {
            // Pointing the JVM's HTTP and HTTPS proxy at that port makes requests fail to connect
            // while the connectivity state stays as it is.
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(closedPort));
        }
        try {
            activity = play(random);
            assertEquals("No network connection. Please try again.", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        } finally {
            // The properties apply to the whole JVM, so they are cleared even if an assertion
            // fails, or later tests would lose their connections.
            for (String scheme : new String[]{"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }
}

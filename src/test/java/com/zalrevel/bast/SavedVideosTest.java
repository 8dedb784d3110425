/*
 * Covers favorites and watch later. Rows of the main list are saved and removed through their
 * popup menus, and each choice is checked by its toast. The saved sections are opened from the
 * drawer to check what they show: their content after the stores are emptied in memory, an offline
 * error with retry, and a clear action that empties both the list and its file. Favorites and
 * WatchLater hold static stores, so freshStores resets them before each test.
 */
package com.zalrevel.bast;

import static com.zalrevel.bast.Screens.launch;
import static com.zalrevel.bast.Screens.titles;
import static com.zalrevel.bast.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zalrevel.bast.data.Favorites;
import com.zalrevel.bast.data.SavedItem;
import com.zalrevel.bast.data.WatchLater;
import com.zalrevel.bast.ui.activity.NavigationActivity;
import com.zalrevel.bast.ui.adapter.VideoViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    private NavigationActivity activity;

    @Before
    public void freshStores() {
        // The stores outlive a single test, so without this reset videos saved by one test would
        // appear in the next.
        Favorites.setFavorites(new HashMap<String, SavedItem>());
        WatchLater.setWatchLater(new HashMap<String, SavedItem>());
    }

    /** Opens the row's menu and chooses the item with the given title. */
    private void choose(RecyclerView list, int row, String title) {
        ((VideoViewHolder) list.findViewHolderForAdapterPosition(row)).getPopupMenuButton().performClick();
        // The item is chosen by calling the popup's own click listener with it, the same path a
        // tap on it takes.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        // A menu's titles change with the row's state, for example "Add to favorites" becomes
        // "Remove from favorites" after a save, so asking for the wrong one fails here.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The row is a drawer position: 3 is Favorites and 4 is Watch Later, in the drawer order
     * checked by MainScreenTest; the click goes to the row's rootLayout.
     */
    private RecyclerView openSection(int row) throws Exception {
        ListView drawer = activity.findViewById(R.id.navigationListView);
        drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.rootLayout).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SavedVideosFragment") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("SavedVideosFragment").getView().findViewById(R.id.recycleView);
    }

    @Test
    public void rowMenuSavesVideosThatListAfterRestart() throws Exception {
        activity = launch(NavigationActivity.class, null);
        final RecyclerView list = activity.findViewById(R.id.recycleView);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) instanceof VideoViewHolder);
        // The six choices leave favorites holding only row 1 and watch later holding only row 0;
        // the choice at 216 finds its title only because this line saved row 0.
        choose(list, 0, "Add to favorites");
        assertEquals("Last Second Buzzer Beater added to favorites.", ShadowToast.getTextOfLatestToast());
        choose(list, 1, "Add to favorites");
        choose(list, 0, "Remove from favorites");
        choose(list, 0, "Watch later");
        assertEquals("Watch Last Second Buzzer Beater later.", ShadowToast.getTextOfLatestToast());
        choose(list, 1, "Watch later");
        choose(list, 1, "Don't watch later");
        assertEquals("Street Drummer Goes Viral removed from watch later.", ShadowToast.getTextOfLatestToast());

        // The in-memory stores are emptied before relaunching, so the section lists below have to
        // be rebuilt from the data the app stored.
        freshStores();
        activity = launch(NavigationActivity.class, null);
        assertEquals(Arrays.asList("Street Drummer Goes Viral"), titles(openSection(3)));
        assertEquals(Arrays.asList("Last Second Buzzer Beater"), titles(openSection(4)));
    }

    @Test
    public void clearEmptiesTheListAndItsFileAndOfflineShowsRetry() throws Exception {
        activity = launch(NavigationActivity.class, null);
        Favorites.addVideo(new SavedItem("vidOldB0028", "Sneezing Panda", "2024-01-01T00:00:00Z", null), activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is kept so that it can be restored; with none set, the section finds
        // no connection when it opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final RecyclerView list = openSection(3);
        View root = activity.getSupportFragmentManager().findFragmentByTag("SavedVideosFragment").getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.errorLayout).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry reloads into the same list, so the RecyclerView reference taken earlier now
        // shows the added video.
        root.findViewById(R.id.errorButton).performClick();
        assertEquals(Arrays.asList("Sneezing Panda"), titles(list));

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clearing waits for confirmation; only the positive button goes on to clear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> titles(list).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.noItemsLayout).getVisibility());
        ImageView image = root.findViewById(R.id.noItemsImageView);
        assertEquals(R.drawable.favorites_empty_list, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The file must now hold an empty serialized map, so clearing rewrites storage as well as
        // emptying the list.
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("favorites"))) {
            assertTrue(((Map<?, ?>) in.readObject()).isEmpty());
        }
    }
}

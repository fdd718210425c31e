/*
 * Robolectric tests of the skin store list, run against a BackendServer that each test starts
 * itself when it wants answers. Each test builds CommonActivity through open, which polls until
 * the adapter's item list reaches an expected size, and then checks rows, paging, and the error
 * and retry views. Rows are looked up by the data object they carry as their tag. The @After hook
 * stops whichever backend the test left in the field.
 */
package com.minovex.themelibrary.ui.skin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.minovex.AppTestCase;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import backend.BackendServer;

public class SkinStoreFragmentTest extends AppTestCase {
    /**
     * Stays null when a test never starts a server, which is why stopBackend checks it.
     */
    private BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Opens the skin screen and waits until its list holds the given number of skins. */
    static RecyclerView open(int skins) {
        RecyclerView rv = Robolectric.buildActivity(CommonActivity.class).setup().get().findViewById(R.id.recyclerView);
        // skins gives -1 while the adapter has no item list, so open(-1) returns as soon as
        // nothing has loaded, as the no-server test needs.
        waitFor(() -> skins(rv) == skins);
        return rv;
    }

    static int skins(RecyclerView rv) {
        SkinStoreAdapter adapter = (SkinStoreAdapter) rv.getAdapter();
        return adapter.getItems() == null ? -1 : adapter.getItems().size();
    }

    static View item(RecyclerView rv, int index) {
        // The index counts skins only, not header rows, and a row that is not laid out yields
        // null.
        return rv.findViewWithTag(((SkinStoreAdapter) rv.getAdapter()).getItems().get(index));
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Scrolls to the bottom once the header ads (answering after 300 ms) have settled. */
    private static void scrollDown(RecyclerView rv) {
        idle(300);
        rv.scrollTo(0, 0);
        // 1 << 20 is 1,048,576 px, far past any list built here, so the view scrolls as far down
        // as it can.
        rv.scrollTo(0, 1 << 20);
        idle(100);
    }

    private static boolean messageShown(RecyclerView rv) {
        ArrayList<View> found = new ArrayList<>();
        // The whole window is searched, so a message shown outside the list is found too.
        String message = rv.getContext().getString(R.string.network_error_message);
        ((Activity) rv.getContext()).getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void showsFirstPageInTwoColumnsUnderHeaders() throws Exception {
        backend = startBackend();
        RecyclerView rv = open(10);
        // Two header rows, ten skins and one trailing row; the next test shows that row gone once
        // all 25 skins are loaded.
        assertEquals(2 + 10 + 1, rv.getAdapter().getItemCount());
        View first = item(rv, 0);
        assertEquals("Aries Flame", text(first, R.id.skinName));
        assertEquals("20k+", text(first, R.id.likeCount));
        assertEquals(2, first.getTag(R.id.img));
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationInWindow(a);
        item(rv, 1).getLocationInWindow(b);
        // Equal tops and a larger left edge put the first two skins side by side in one row.
        assertEquals(a[1], b[1]);
        assertTrue(b[0] > a[0]);
        ImageView image = first.findViewById(R.id.img);
        // Polled because Glide sets the image only after its load finishes.
        waitFor(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        assertTrue(image.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void scrollingToBottomLoadsNextPagesUntilTotal() throws Exception {
        backend = startBackend();
        RecyclerView rv = open(10);
        scrollDown(rv);
        // Pages are appended: skin 10 is the first of page two, and page one stays in front.
        waitFor(() -> skins(rv) == 20);
        assertEquals("Aries Flame", text(item(rv, 0), R.id.skinName));
        assertEquals("Aquarius Wave", text(item(rv, 10), R.id.skinName));
        assertEquals(2 + 20 + 1, rv.getAdapter().getItemCount());
        scrollDown(rv);
        waitFor(() -> skins(rv) == 25);
        // 25 is the total, so the last page holds five skins and the trailing row is dropped.
        assertEquals(2 + 25, rv.getAdapter().getItemCount());
    }

    @Test
    public void failedFirstPageShowsRetryWhichLoadsAgain() throws Exception {
        // No server is running yet, so the first page fails.
        RecyclerView rv = open(-1);
        View retry = ((View) rv.getParent()).findViewById(R.id.network_retry);
        waitFor(() -> retry.isShown());
        assertTrue(messageShown(rv));
        backend = startBackend();
        retry.performClick();
        waitFor(() -> skins(rv) == 10);
        assertFalse(retry.isShown());
    }

    @Test
    public void failedNextPageKeepsListWithoutRetry() throws Exception {
        backend = startBackend();
        RecyclerView rv = open(10);
        // Stopping the server after the first page makes the next page fail; the message shows but
        // the retry view stays hidden, and once the server is back another scroll loads page two.
        backend.stop();
        scrollDown(rv);
        waitFor(() -> messageShown(rv));
        View retry = ((View) rv.getParent()).findViewById(R.id.network_retry);
        assertFalse(retry.isShown());
        backend = startBackend();
        scrollDown(rv);
        waitFor(() -> skins(rv) == 20);
    }

}

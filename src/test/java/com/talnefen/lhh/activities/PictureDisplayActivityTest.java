/*
 * Robolectric tests of PictureDisplayActivity. open builds the reader from an intent carrying the
 * book and an optional page, touch feeds it a down/up pair, and shows compares a drawee view's
 * image request with one built for a page URL from BookRepository. The share test serves images
 * from a local HTTP server on port 8765, the host the page URLs point at, and polls until the
 * server accepts connections before opening the reader.
 */
package com.talnefen.lhh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.PicassoProvider;
import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

/**
 * The reader started as the main screen starts it, with book 12 (four pages),
 * and sharing a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureDisplayActivityTest {
    private final BookRepository repository = new BookRepository(RuntimeEnvironment.getApplication());

    /**
     * A page below 0 leaves out the page extra, as rows from the recommend and category lists do.
     * A non-null bundle is restored as if the activity had been recreated.
     */
    static ActivityController<PictureDisplayActivity> open(int book, int page, Bundle saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDisplayActivity.class)
                .putExtra("book", book);
        if (page >= 0) {
            intent.putExtra("page", page);
        }
        ActivityController<PictureDisplayActivity> controller = Robolectric.buildActivity(PictureDisplayActivity.class, intent);
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private boolean shows(PictureDisplayActivity reader, int viewId, int page) {
        SimpleDraweeView view = reader.findViewById(viewId);
        // Always builds the URL for book 12, so it only gives meaningful answers for readers
        // opened on that book.
        String url = repository.getPageImageUrl(repository.findBookById(12), page);
        // Compares the controller's image request with that of a freshly built controller, so the
        // test checks which page URL is loaded without loading any image.
        return ((PipelineDraweeController) view.getController())
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(url).build());
    }

    /** A touch from x0 to x1 on one line. */
    static void touch(PictureDisplayActivity reader, int x0, int x1) {
        // Both events are near y 300 and 10 ms apart, so only the two x values vary between calls.
        reader.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, 300, 0));
        reader.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, 302, 0));
    }

    @Test
    public void pagesTurnByTapSwipeAndSeekAndPauseWritesHistory() {
        ActivityController<PictureDisplayActivity> controller = open(12, 2, null);
        PictureDisplayActivity reader = controller.get();
        assertTrue(shows(reader, R.id.display_view, 2));
        // First open: the guide shows.
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG));
        // A move from x 500 to x 250 (−250) turns back from page 2 to page 1, while −80 does
        // nothing. A 3 px move from x 100 counts as a tap and turns forward to page 2, and +300
        // also turns forward.
        touch(reader, 500, 250);
        assertTrue(shows(reader, R.id.display_view, 1));
        touch(reader, 500, 420);
        assertTrue(shows(reader, R.id.display_view, 1));
        touch(reader, 100, 103);
        assertTrue(shows(reader, R.id.display_view, 2));
        // While page 2 is displayed, fake_view already holds the next page, 3.
        assertTrue(shows(reader, R.id.fake_view, 3));
        touch(reader, 100, 400);
        assertTrue(shows(reader, R.id.display_view, 3));
        touch(reader, 100, 100);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(reader, R.id.display_view, 3));

        reader.findViewById(R.id.btn_seek).performClick();
        PageSeekBarDialog seek = (PageSeekBarDialog) ShadowDialog.getLatestDialog();
        // The seek dialog opens at the current page, 3.
        assertEquals(3, seek.getPage());
        seek.setPage(0);
        seek.dismiss();
        // Idling runs the dismiss handling, which moves the reader to the page that was set, 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(reader, R.id.display_view, 0));
        // A move of −400 on page 0 only shows the first-page toast, and the reader stays on page
        // 0.
        touch(reader, 500, 100);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(reader, R.id.display_view, 0));

        controller.pause();
        // Pausing stores the current page, 0, as book 12's history row.
        assertEquals(0, repository.findHistoryByBookId(12).getPageNumber());
    }

    @Test
    public void savedStateKeepsThePageOfTheSameBookAndLaterOpensLoadAnAd() {
        ActivityController<PictureDisplayActivity> controller = open(12, 1, null);
        // A tap at x 10 turns from page 1 to page 2 before the state is saved.
        touch(controller.get(), 10, 10);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // For the same book, the saved page 2 wins over the intent's page 1.
        assertTrue(shows(open(12, 1, saved).get(), R.id.display_view, 2));
        // Saved state of another book: the intent's page.
        saved.putInt("book", 3);
        assertTrue(shows(open(12, 1, saved).get(), R.id.display_view, 1));
        // A later open shows no guide and requests an interstitial ad.
        ShadowLog.clear();
        // With no page extra, the reader starts at page 0.
        PictureDisplayActivity later = open(12, -1, null).get();
        assertTrue(shows(later, R.id.display_view, 0));
        assertNull(later.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG));
        // ShadowLog records android.util.Log calls, so an entry under this tag shows that the ad
        // request ran.
        assertFalse(ShadowLog.getLogsForTag("UnifiedInterstitialAD").isEmpty());
    }

    /** Share with the image host's stand-in running, then with it down. */
    @Test
    public void shareOffersTheDownloadedPageThroughTheFileProvider() throws Exception {
        // Picasso takes its context from PicassoProvider, so the provider is set up before any
        // share starts a download.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Output and errors both go to target/imagehost.log, so the server never blocks on a full
        // pipe.
        Process host = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "-d", "stubs/imagehost").redirectErrorStream(true).redirectOutput(new File("target/imagehost.log")).start();
        try {
            // Waits at most 100 × 50 ms, that is 5 s. If the port never opens, the test goes on
            // and fails later at the share.
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(50);
            }
            PictureDisplayActivity reader = open(12, 1, null).get();
            Intent chooser = share(reader);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals("com.talnefen.lhh.lhhFileProvider", stream.getAuthority());
            assertTrue(stream.getLastPathSegment().endsWith(".jpg"));
            // The URI's last segment names the downloaded file in the app's external Pictures
            // folder, which must not be empty.
            File saved = new File(reader.getExternalFilesDir(Environment.DIRECTORY_PICTURES), stream.getLastPathSegment());
            assertTrue(saved.length() > 0);
            // The server is stopped and waited for, so the next share's download cannot reach it.
            host.destroy();
            host.waitFor();
            touch(reader, 10, 10);
            // With the server down, sharing the next page starts no chooser.
            assertNull(share(reader));
        } finally {
            // Runs even when a check fails, so the server never outlives the test. Destroying a
            // process that has already ended does no harm.
            host.destroy();
        }
    }

    private static boolean listening() {
        // A connection that succeeds means the server is up. try-with-resources closes the probe
        // at once.
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Clicks share and waits for the download: the chooser it started, or null. */
    private static Intent share(PictureDisplayActivity reader) throws InterruptedException {
        reader.findViewById(R.id.btn_share).performClick();
        // The download outlives a garbage collection.
        System.gc();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is showing as soon as share is clicked.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waits at most 200 rounds of 20 ms (about 4 s). The real sleep lets the download thread
        // work, and idling the looper runs its main-thread callbacks.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(progress.isShowing());
        // Null when the download ended without starting an activity.
        return shadowOf(reader).getNextStartedActivity();
    }
}

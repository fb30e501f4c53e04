/*
 * Shows one book's pages one image at a time, turned by tapping or swiping, jumped with a seek
 * dialog, and shared as an image. The book id and start page come from the intent, and a saved
 * state for the same book overrides the page. Each page change sets displayView to the URL from
 * BookRepository, and forward turns also load the next page into fakeView. onPause records the
 * current page in history. On creation, an interstitial ad loads unless the guide flag is still
 * set, in which case the guide dialog shows instead.
 */
package com.talnefen.lhh.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureDisplayActivity extends AppCompatActivity
        implements GestureDetector.OnGestureListener, UnifiedInterstitialADListener {
    private SimpleDraweeView displayView;
    private SimpleDraweeView fakeView;
    private PageSeekBarDialog seekDialog;
    private GestureDetector gestureDetector;
    /**
     * Zero-based page index, kept within 0 to pageNum - 1 by canGoNext and canGoPrevious.
     */
    private int page = 0;
    private Book book;
    private BookRepository bookRepository;
    private int bookId = 0;
    /**
     * Touch-down coordinates, compared with the release point in onTouchEvent.
     */
    private int downX;
    private int downY;
    private UnifiedInterstitialAD interstitialAd;
    private ProgressDialog shareProgressDialog = null;
    /**
     * Picasso holds its targets only weakly, so the share target is held here while it loads.
     */
    private Target shareTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        displayView = findViewById(R.id.display_view);
        fakeView = findViewById(R.id.fake_view);
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        bookRepository = new BookRepository(getApplication());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getInt("book");
            // -1 marks a missing extra. Without a "page" extra the reader starts at page 0.
            int pageFromIntent = bundle.getInt("page", -1);
            if (pageFromIntent != -1) {
                page = pageFromIntent;
            }
        }
        // A saved page is used only when it belongs to the same book id. A saved page from another
        // book is ignored.
        if (savedInstanceState != null && bookId == savedInstanceState.getInt("book")) {
            page = savedInstanceState.getInt("page");
        }
        book = bookRepository.findBookById(bookId);
        displayView.setImageURI(bookRepository.getPageImageUrl(book, page));
        // The flag starts at 1. It is set to 0 right after the guide is shown, so the ad branch
        // only runs from the next creation on.
        SharedPreferences sp = getSharedPreferences("show_guide", MODE_PRIVATE);
        int show = sp.getInt("show", 1);
        if (show == 1) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("操作指引")
                    .setPositiveButtonText("确定")
                    .setMessage("向右划下一页（或单击屏幕），向左划上一页")
                    .show();
            sp.edit().putInt("show", 0).commit();
        } else {
            reloadAd();
        }
        final ImageButton seekBtn = findViewById(R.id.btn_seek);
        final ImageButton shareBtn = findViewById(R.id.btn_share);
        seekBtn.setOnClickListener(v -> {
            // Stops a second dialog from opening while one is still visible.
            if (seekDialog == null || !seekDialog.isShowing()) {
                // The slider's top value is the last page index; a 20-page book gets 0 to 19.
                seekDialog = new PageSeekBarDialog(PictureDisplayActivity.this, book.getPageNum() - 1);
                seekDialog.setPage(page);
                seekDialog.show();
                seekDialog.setCanceledOnTouchOutside(true);
                // Any dismissal, including a touch outside, applies whatever page the slider
                // holds.
                seekDialog.setOnDismissListener(dialog -> {
                    page = seekDialog.getPage();
                    displayView.setImageURI(bookRepository.getPageImageUrl(book, page));
                });
            }
        });
        shareBtn.setOnClickListener(v -> {
            // The progress dialog opens before the asynchronous load, and the share target's
            // callbacks close it.
            showShareProgress();
            shareImage(bookRepository.getPageImageUrl(book, page));
        });
    }

    /**
     * Each down/up pair is classified by how far the finger moved. Under 10 px on both axes is a
     * tap and turns forward. More than 200 px left turns back, and more than 200 px right turns
     * forward. Anything in between, or a mostly vertical move, does nothing. For example, down at
     * x=500 and up at x=250 gives gapX=-250, which turns back one page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                int gapX = currentX - downX;
                int gapY = currentY - downY;
                // For example, a release 3 px right and 5 px up counts as a tap and turns forward.
                if (Math.abs(gapX) < 10 && Math.abs(gapY) < 10) {
                    if (canGoNext()) {
                        page++;
                        displayView.setImageURI(bookRepository.getPageImageUrl(book, page));
                        preloadNextPage();
                    }
                    break;
                }
                // 边距  X 越大则，需要滑动的X越大。
                int boundaryX = 200;
                if (gapX < -boundaryX) {
                    if (canGoPrevious()) {
                        page--;
                        displayView.setImageURI(bookRepository.getPageImageUrl(book, page));
                    }
                    break;
                }
                if (gapX > boundaryX) {
                    if (canGoNext()) {
                        page++;
                        displayView.setImageURI(bookRepository.getPageImageUrl(book, page));
                        preloadNextPage();
                    }
                    break;
                }
                // Horizontal moves between 10 and 200 px reach here and leave the page unchanged.
                break;
            default:
                break;
        }

        // Every event is reported as handled.
        return true;
    }

    /**
     * The gesture-listener callbacks below carry no paging logic; page turns happen only in
     * onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }


    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * At page 0 it shows a toast and refuses, so page never goes negative.
     */
    private boolean canGoPrevious() {
        if (page == 0) {
            Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean canGoNext() {
        // Uses equality with the last index. For a 20-page book, page 19 refuses, which relies on
        // page never passing that index.
        if (page == book.getPageNum() - 1) {
            Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Requests page + 1 in fakeView so the next forward turn can reuse the fetched image; on the
     * last page nothing is loaded.
     */
    private void preloadNextPage() {
        if (page < book.getPageNum() - 1) {
            fakeView.setImageURI(bookRepository.getPageImageUrl(book, page + 1));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onPause() {
        // 正常,更新观看的页数到历史
        bookRepository.addHistory(book.getId(), page);
        super.onPause();
    }

    /**
     * Same sequence as in FragmentWithAd, with this activity as both the context and the listener.
     */
    private void reloadAd() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(this, "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID", this);
        // Must follow the assignment above, because configureVideoOption dereferences
        // interstitialAd.
        configureVideoOption();
        interstitialAd.loadAD();
        showAD();
    }

    private void showAD() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void configureVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMaxVideoDuration(60);
        interstitialAd.setMinVideoDuration(5);
        interstitialAd.setVideoPlayPolicy(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The book id is saved next to the page so onCreate can tell whether the saved page
        // belongs to the book being opened.
        outState.putInt("book", bookId);
        outState.putInt("page", page);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onADReceive() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad created by the latest reloadAd, if any.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Loads the page URL as a bitmap through Picasso. On success it closes the progress dialog,
     * writes the bitmap to a JPEG, and opens a chooser with an ACTION_SEND intent carrying the
     * text and the file URI. On failure only the progress dialog closes.
     */
    private void shareImage(String imageUrl) {
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                dismissShareProgress();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "童年的回忆，分享自《连环画》APP");
                Uri uri = saveShareImage(bitmap);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "分享图片"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                dismissShareProgress();
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // do nothing
            }
        };
        // The load is asynchronous; the callbacks arrive later on the main thread.
        Picasso.get().load(imageUrl).into(shareTarget);
    }

    /**
     * Writes the bitmap at JPEG quality 100 into the app's external Pictures directory, named with
     * the current time in milliseconds, e.g. share_image_1234.jpg. It returns a content URI from
     * the FileProvider whose authority is the package name plus ".lhhFileProvider". It returns
     * null if an IOException is thrown.
     */
    private Uri saveShareImage(Bitmap image) {
        Uri uri = null;
        OutputStream outputStream = null;
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File tmpFile = new File(dir, "share_image_" + System.currentTimeMillis() + ".jpg");
            outputStream = new FileOutputStream(tmpFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            uri = FileProvider.getUriForFile(this, getPackageName() + ".lhhFileProvider", tmpFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * The null and isShowing checks make repeat calls, or calls after the user cancelled, do
     * nothing.
     */
    private void dismissShareProgress() {
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
            shareProgressDialog = null;
        }
    }

    private void showShareProgress() {
        shareProgressDialog = new ProgressDialog(this);
        shareProgressDialog.setTitle("分享图片");
        shareProgressDialog.setMessage("图片加载中,请稍等");
        // Cancelling only hides the dialog. The load keeps running, and the chooser still opens
        // when the bitmap arrives.
        shareProgressDialog.setCancelable(true);
        shareProgressDialog.setIcon(R.mipmap.ic_launcher);
        shareProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        shareProgressDialog.show();
    }

}

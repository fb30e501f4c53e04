/*
 * Builds its layout in code: a label above a SeekBar. The caller sets the start page with setPage
 * and reads the choice with getPage, both 0-based; the label is kept in step through the seek
 * bar's own change callback.
 */
package com.talnefen.lhh.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnefen.lhh.R;

/**
 * Picks a page of the book: a SeekBar from 0 to maxPage, with the page chosen shown above it
 * (counted from 1 for a person).
 */
public class PageSeekBarDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView pageView;

    public PageSeekBarDialog(Context context, int maxPage) {
        super(context);
        // Must come before setContentView, as a window feature requested after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels: with density 2.0 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        pageView = new TextView(context);
        seekBar = new SeekBar(context);
        // The range is inclusive, so maxPage 9 offers ten positions, 0 to 9.
        seekBar.setMax(maxPage);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(pageView);
        layout.addView(seekBar);
        setContentView(layout);
        // Fills the label for the starting progress 0, since no change event fires while the
        // progress stays at 0; it then reads as page 1.
        onProgressChanged(seekBar, 0, false);
    }

    public void setPage(int page) {
        // SeekBar clamps values outside 0..max, and an actual change fires onProgressChanged,
        // which updates the label.
        seekBar.setProgress(page);
    }

    public int getPage() {
        return seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is 0-based and the label 1-based: progress 0 reads as page 1.
        pageView.setText(getContext().getString(R.string.seek_page, progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

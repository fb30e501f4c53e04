/*
 * Shows the books of one category as a list or grid and remembers, per category, where the reader
 * had scrolled to. onCreate reads the column count and category from the arguments and opens the
 * position preferences. onCreateView then builds the layout manager and adapter, adds a scroll
 * listener that saves the top item's position on each scroll-state change, restores the saved
 * spot, and asks the ad base class to load an interstitial. changeCategory swaps the adapter and
 * restores that category's spot, so it can only run after onCreateView has set mRecyclerView.
 */
package com.talnefen.lhh.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;

public class CategoryFragment extends FragmentWithAd {

    /**
     * A value of 1 or less gives a single-column LinearLayoutManager; anything larger gives a grid
     * with that many columns. The default of 2 is kept only when the fragment has no arguments.
     */
    private int columnCount = 2;
    private OnBookClickListener listener;
    private BookRepository bookRepository;
    private int categoryId;
    private RecyclerView mRecyclerView;
    /**
     * Keys are the category id followed by "offset" or "position". For example, category 3 uses
     * "3offset" and "3position", so each category keeps its own spot.
     */
    private SharedPreferences positionPrefs;

    public CategoryFragment() {
    }

    public static CategoryFragment newInstance(int columnCount, int category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            categoryId = getArguments().getInt("category");
            // This is assigned only when arguments exist, and both save and restore read it.
            // Create the fragment through newInstance.
            positionPrefs = getActivity().getSharedPreferences("category_pos", Context.MODE_PRIVATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        bookRepository = new BookRepository(getActivity().getApplication());
        View view = inflater.inflate(R.layout.fragment_item_list_simple, container, false);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            mRecyclerView = (RecyclerView) view;
            if (columnCount <= 1) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // onAttach runs before onCreateView, so listener already holds the host activity here.
            mRecyclerView.setAdapter(new TitledBookAdapter(bookRepository, categoryId, listener));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (recyclerView.getLayoutManager() != null) {
                        // Runs on every state change, including when a fling settles to idle, so
                        // the last resting spot is what gets stored.
                        saveScrollPosition();
                    }
                }
            });
            // Runs after the layout manager and adapter are set, so the saved position applies to
            // this list.
            restoreScrollPosition();
            reloadAd();
        }
        return view;
    }

    /**
     * Shows another category's books; restore and later saves use the new category's keys.
     */
    public void changeCategory(int category) {
        categoryId = category;
        // The new adapter replaces the old one first, so the restore below scrolls the new
        // category's list.
        mRecyclerView.setAdapter(new TitledBookAdapter(bookRepository, category, listener));
        restoreScrollPosition();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnBookClickListener. Any other context throws here and stops the
        // attach.
        if (context instanceof OnBookClickListener) {
            listener = (OnBookClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Casting to LinearLayoutManager also covers the grid case, because GridLayoutManager extends
     * it. The first attached child is the top-most row on screen. Its adapter position and top
     * edge in pixels are stored: item 12 drawn 40 px above the top saves position 12 and offset
     * -40.
     */
    private void saveScrollPosition() {
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View topView = linearLayoutManager.getChildAt(0);
        // An empty list has no child, and then nothing is written and the previous values stay.
        if (topView != null) {
            int offset = topView.getTop();
            int position = linearLayoutManager.getPosition(topView);
            // Two separate edits, each committed synchronously before the method returns.
            positionPrefs.edit().putInt(categoryId + "offset", offset).commit();
            positionPrefs.edit().putInt(categoryId + "position", position).commit();
        }
    }

    private void restoreScrollPosition() {
        // With nothing saved, both default to 0, which scrolls to the first item with no offset.
        int offset = positionPrefs.getInt(categoryId + "offset", 0);
        int position = positionPrefs.getInt(categoryId + "position", 0);
        // scrollToPositionWithOffset puts the item's top edge at the saved offset, reproducing the
        // getTop value recorded in saveScrollPosition.
        if (mRecyclerView.getLayoutManager() != null && position >= 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    position, offset);
        }
    }
}

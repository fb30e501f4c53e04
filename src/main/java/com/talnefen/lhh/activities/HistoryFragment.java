/*
 * Shows the books supplied by BookRefAdapter as a list or grid, with the host activity receiving
 * book clicks. The column count comes from the arguments in onCreate, and onCreateView builds the
 * layout manager, the repository and the first adapter. refresh installs a fresh BookRefAdapter
 * over the same repository, so it needs onCreateView to have run first.
 */
package com.talnefen.lhh.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;

public class HistoryFragment extends Fragment {

    /**
     * A value of 1 or less selects a single-column list; larger values select a grid with that
     * many columns.
     */
    private int columnCount = 2;
    private OnBookClickListener listener;
    private BookRepository bookRepository;
    private RecyclerView mRecyclerView;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(int columnCount) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new repository is made on each view creation, from the Application rather than the
        // activity.
        bookRepository = new BookRepository(getActivity().getApplication());
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        // The layout manager and adapter are set only when the inflated root is itself the
        // RecyclerView.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            mRecyclerView = (RecyclerView) view;
            if (columnCount <= 1) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            mRecyclerView.setAdapter(new BookRefAdapter(bookRepository, listener));
        }
        return view;
    }

    /**
     * A new adapter instance is built instead of notifying the old one, so the repository is read
     * again.
     */
    public void refresh() {
        mRecyclerView.setAdapter(new BookRefAdapter(bookRepository, listener));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnBookClickListener; any other context throws and stops
        // the attach.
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
        // Cleared on detach so the fragment stops pointing at the activity it was attached to.
        listener = null;
    }
}

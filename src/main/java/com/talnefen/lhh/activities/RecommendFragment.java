/*
 * Shows the books from BookAdapter as a list or grid, with entry animations from two animation
 * adapters around it. The column count comes from the arguments, and onCreateView wraps
 * BookAdapter in an ItemAnimationAdapter and that in an OuterAnimationAdapter. The outer one is
 * the adapter set on the list. refresh replaces that whole chain with a plain BookAdapter over the
 * same repository, so it needs onCreateView to have run.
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
import android.view.animation.LinearInterpolator;

import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;

import animators.list.recyclerview.adapters.ItemAnimationAdapter;
import animators.list.recyclerview.adapters.OuterAnimationAdapter;

public class RecommendFragment extends Fragment {

    /**
     * A value of 1 or less selects a single-column list; larger values select a grid with that
     * many columns.
     */
    private int columnCount = 2;
    private OnBookClickListener listener;
    private BookRepository bookRepository;
    private RecyclerView mRecyclerView;

    public RecommendFragment() {
    }

    public static RecommendFragment newInstance(int columnCount) {
        RecommendFragment fragment = new RecommendFragment();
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
        // A new repository is made each time the view is created, from the Application.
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
            // two animation adapters wrapped around the book adapter
            ItemAnimationAdapter innerAdapter = new ItemAnimationAdapter(new BookAdapter(bookRepository, listener));
            // Both layers get the same duration value and a linear interpolator, so each animation
            // runs at a constant rate.
            innerAdapter.setDuration(1000);
            innerAdapter.setInterpolator(new LinearInterpolator());
            OuterAnimationAdapter outerAdapter = new OuterAnimationAdapter(innerAdapter);
            outerAdapter.setDuration(1000);
            outerAdapter.setInterpolator(new LinearInterpolator());
            // Only the outer adapter is set on the list; it reaches BookAdapter through the inner
            // one.
            mRecyclerView.setAdapter(outerAdapter);
        }
        return view;
    }

    public void refresh() {
        // A new BookAdapter is set on its own, without the animation wrappers built in
        // onCreateView.
        mRecyclerView.setAdapter(new BookAdapter(bookRepository, listener));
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
        // Cleared on detach so the fragment stops pointing at its former activity.
        listener = null;
    }
}

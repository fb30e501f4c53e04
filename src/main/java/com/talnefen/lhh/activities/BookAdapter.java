/*
 * Binds a fixed list of books to grid cells that show the cover, the image of page 0, and an
 * optional caption. Subclasses pick the list through the protected constructor and the caption
 * through getTitle, which receives the position so a subclass can read a list kept parallel to the
 * books. Clicks go to the OnBookClickListener given at construction.
 */
package com.talnefen.lhh.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;

import java.util.List;

/**
 * Ten random books, each shown by its cover (page 0); a click hands the book to the listener.
 * The other book lists extend it with a title under the cover.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {
    private final BookRepository bookRepository;
    /**
     * Held as passed, with no copy; the item count and the positions come straight from it.
     */
    private final List<Book> books;
    private final OnBookClickListener listener;

    public BookAdapter(BookRepository bookRepository, OnBookClickListener listener) {
        // The random books are fetched once, at construction; the list does not change afterwards.
        this(bookRepository, bookRepository.getRandomBooks(), listener);
    }

    protected BookAdapter(BookRepository bookRepository, List<Book> books, OnBookClickListener listener) {
        this.bookRepository = bookRepository;
        this.books = books;
        this.listener = listener;
    }

    /**
     * The text under the cover, or null for none.
     */
    protected String getTitle(Book book, int position) {
        // Called on every bind, with position indexing the same list as books.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Book book = books.get(position);
        // Page 0 is the cover; the repository turns the book and page into the image URL.
        holder.cover.setImageURI(bookRepository.getPageImageUrl(book, 0));
        String title = getTitle(book, position);
        holder.title.setText(title);
        // Both text and visibility are set on every bind, so a recycled holder never keeps a
        // caption from an earlier book; a null caption takes no space.
        holder.title.setVisibility(title == null ? View.GONE : View.VISIBLE);
        // The listener is checked at click time, so a null listener leaves the cells inert instead
        // of failing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBookClick(book);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Looks up the two views of item_book once per holder rather than on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            title = view.findViewById(R.id.title);
        }
    }
}

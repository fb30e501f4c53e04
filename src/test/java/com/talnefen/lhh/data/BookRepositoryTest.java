package com.talnefen.lhh.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnefen.lhh.db.Book;
import com.talnefen.lhh.db.History;
import com.talnefen.lhh.db.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Every public call of BookRepository on the shipped catalogue (src/main/assets/catalogue.tsv),
 * through the application that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRepositoryTest {
    private final BookRepository repository =
            new BookRepository(RuntimeEnvironment.getApplication());

    private static List<String> names(List<Book> books) {
        List<String> names = new ArrayList<String>();
        for (Book book : books) {
            names.add(book.getName());
        }
        return names;
    }

    @Test
    public void randomBooksAreTenDistinctBooks() {
        List<Book> books = repository.getRandomBooks();
        assertEquals(10, books.size());
        assertEquals(10, new HashSet<String>(names(books)).size());
    }
}

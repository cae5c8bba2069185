/*
 * Tests NewsFilter: the builder's named setters and raw parameters, its defaults and range checks,
 * deriving a new filter from an existing one, and limit and timeout surviving Java serialization.
 * Limit and timeout can be given by setters or as text under FILTER_LIMIT and FILTER_TIMEOUT,
 * which build parses and checks.
 */
package com.fenvetro.mdd.news.event;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class NewsFilterTest {

    /**
     * Makes count distinct values v0, v1 and so on, used to reach the size limit of the feed,
     * source and symbol sets.
     */
    private static List<String> values(int count) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add("v" + i);
        }
        return values;
    }

    @Test
    public void buildsFilterWithParametersAndDefaults() {
        // Feeds form a set, so the repeated Wire collapses to two entries. A parameter set to an
        // empty string or an empty list is removed, so gone and cleared read back as null.
        NewsFilter filter = NewsFilter.newBuilder()
            .withFeeds("Wire", "Local", "Wire")
            .withSources(Arrays.asList("press", "radio"))
            .withSymbols("AAA")
            .withLimit(5)
            .withTimeout(60L)
            .withParam("lang", "en")
            .withParam("gone", "x").withParam("gone", "")
            .withParam("cleared", Collections.singletonList("y")).withParam("cleared", Collections.emptyList())
            .build();
        assertEquals(new LinkedHashSet<>(Arrays.asList("Wire", "Local")), filter.getFeeds());
        assertEquals(new LinkedHashSet<>(Arrays.asList("press", "radio")), filter.getSources());
        assertEquals(Collections.singleton("AAA"), filter.getSymbols());
        assertEquals(5, filter.getLimit());
        assertEquals(60L, filter.getTimeout());
        assertEquals(Collections.singleton("en"), filter.getParam("lang"));
        assertNull(filter.getParam("gone"));
        assertNull(filter.getParam("cleared"));

        // Without a limit or timeout the filter reports DEFAULT_LIMIT and DEFAULT_TIMEOUT, and
        // unset symbols read as null.
        NewsFilter plain = NewsFilter.newBuilder().withFeeds(Collections.singletonList("Wire")).build();
        assertEquals(NewsFilter.DEFAULT_LIMIT, plain.getLimit());
        assertEquals(NewsFilter.DEFAULT_TIMEOUT, plain.getTimeout());
        assertNull(plain.getSymbols());
        // A limit text beyond int range is clamped: 3000000000 exceeds 2147483647, so getLimit
        // returns Integer.MAX_VALUE instead of failing.
        assertEquals(Integer.MAX_VALUE,
            NewsFilter.newBuilder().withParam(NewsFilter.FILTER_LIMIT, "3000000000").build().getLimit());
    }

    @Test
    public void refusesBadNumbersAndOversizedSets() {
        // Each builder breaks one rule checked at build: a zero limit or timeout, a non-numeric
        // limit or timeout text, or eleven feeds, sources or symbols.
        List<NewsFilter.Builder> invalid = Arrays.asList(
            NewsFilter.newBuilder().withLimit(0),
            NewsFilter.newBuilder().withTimeout(0L),
            NewsFilter.newBuilder().withParam(NewsFilter.FILTER_LIMIT, "ten"),
            NewsFilter.newBuilder().withParam(NewsFilter.FILTER_TIMEOUT, "soon"),
            NewsFilter.newBuilder().withFeeds(values(11)),
            NewsFilter.newBuilder().withSources(values(11)),
            NewsFilter.newBuilder().withSymbols(values(11)));
        for (NewsFilter.Builder builder : invalid) {
            assertThrows(IllegalArgumentException.class, builder::build);
        }
        // At the edge, ten values per set and a limit and timeout of 1 still build.
        NewsFilter largest = NewsFilter.newBuilder().withFeeds(values(10)).withSources(values(10))
            .withSymbols(values(10)).withLimit(1).withTimeout(1L).build();
        assertEquals(10, largest.getSymbols().size());
    }

    @Test
    public void derivesFiltersWithoutChangingTheFirst() {
        NewsFilter first = NewsFilter.newBuilder().withFeeds("Wire").withLimit(5).withTimeout(60L).build();
        // builder() on a built filter starts from its values. Changing that copy leaves first
        // untouched, and the copy keeps the timeout of 60 it did not change.
        NewsFilter second = first.builder().withFeeds("Local").withSymbols("AAA").withLimit(7).build();
        assertEquals(Collections.singleton("Wire"), first.getFeeds());
        assertNull(first.getSymbols());
        assertEquals(5, first.getLimit());
        assertEquals(Collections.singleton("Local"), second.getFeeds());
        assertEquals(Collections.singleton("AAA"), second.getSymbols());
        assertEquals(7, second.getLimit());
        assertEquals(60L, second.getTimeout());

        assertEquals(3, NewsFilter.limitFilter(3).getLimit());
        // emptyFilter returns the shared EMPTY_FILTER instance, which has no parameters and the
        // default limit.
        assertSame(NewsFilter.EMPTY_FILTER, NewsFilter.emptyFilter());
        assertTrue(NewsFilter.emptyFilter().getParams().isEmpty());
        assertEquals(NewsFilter.DEFAULT_LIMIT, NewsFilter.emptyFilter().getLimit());
    }

    @Test
    public void serializedFilterRestoresLimitAndTimeout() throws Exception {
        NewsFilter filter = NewsFilter.newBuilder().withFeeds("Wire").withLimit(5).withTimeout(60L).build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(filter);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            NewsFilter back = (NewsFilter) in.readObject();
            // Parameters must read back equal, and limit and timeout must come back as 5 and 60,
            // so the values derived from them are restored too.
            assertEquals(filter.getParams(), back.getParams());
            assertEquals(5, back.getLimit());
            assertEquals(60L, back.getTimeout());
        }
    }
}

/*
 * Tests NewsOrigin, a triple of feed, source prefix and source: parsing its colon-separated text,
 * building it from parts or an event, telling exact from wildcard origins, and reading back its
 * own toString.
 */
package com.fenvetro.mdd.news.event;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class NewsOriginTest {

    private static void assertParts(NewsOrigin origin, String feed, String sourcePrefix, String source) {
        assertEquals(Arrays.asList(feed, sourcePrefix, source),
            Arrays.asList(origin.getFeed(), origin.getSourcePrefix(), origin.getSource()));
    }

    @Test
    public void parsesOriginTexts() {
        // Missing parts become *. With two parts the prefix is *, and with one both prefix and
        // source are. With four, feed and last part are kept and the prefix is *.
        assertParts(NewsOrigin.valueOf("A:p:s"), "A", "p", "s");
        assertParts(NewsOrigin.valueOf("A:s"), "A", "*", "s");
        assertParts(NewsOrigin.valueOf("A"), "A", "*", "*");
        assertParts(NewsOrigin.valueOf("A:b:c:d"), "A", "*", "d");
        // * and the empty text give the shared ANY and NOTHING instances. A feed with a leading
        // digit is refused.
        assertSame(NewsOrigin.ANY, NewsOrigin.valueOf("*"));
        assertSame(NewsOrigin.NOTHING, NewsOrigin.valueOf(""));
        assertThrows(IllegalArgumentException.class, () -> NewsOrigin.valueOf("1A:p:s"));
    }

    @Test
    public void makesOriginsFromPartsAndEvents() {
        // An empty prefix stays empty and is not turned into *, so this origin differs from ANY.
        // Empty feed and source with a * prefix give ANY, and a null prefix becomes empty.
        NewsOrigin emptyPrefix = NewsOrigin.valueOf("*", "", "*");
        assertNotEquals(NewsOrigin.ANY, emptyPrefix);
        assertParts(emptyPrefix, "*", "", "*");
        assertSame(NewsOrigin.ANY, NewsOrigin.valueOf("", "*", ""));
        assertParts(NewsOrigin.valueOf("A", null, "s"), "A", "", "s");

        NewsEvent event = NewsEvent.newBuilder().withKey(NewsKey.valueOf("key")).withFeed("A").withSourceId("id")
            .withSource("s").withTitle("Title").withTime(1L).build();
        // An origin built from an event without a prefix keeps the prefix null yet counts as
        // exact.
        assertNull(NewsOrigin.valueOf(event).getSourcePrefix());
        assertTrue(NewsOrigin.valueOf(event).isExact());
        assertEquals(NewsOrigin.valueOf("A", null, "s"), event.getOrigin());
    }

    @Test
    public void tellsExactAndWildcardOriginsAndParsesItsOwnText() {
        NewsOrigin exact = NewsOrigin.valueOf("A:p:s");
        NewsOrigin exactEmptyPrefix = NewsOrigin.valueOf("A", "", "s");
        NewsOrigin anyPrefix = NewsOrigin.valueOf("A:s");
        assertTrue(exact.isExact() && exactEmptyPrefix.isExact());
        // A * prefix makes an origin inexact, and ANY and NOTHING are inexact too. Of these
        // origins, ANY is the only wildcard.
        assertFalse(anyPrefix.isExact() || NewsOrigin.ANY.isExact() || NewsOrigin.NOTHING.isExact());
        assertTrue(NewsOrigin.ANY.isWildcard());
        assertFalse(exact.isWildcard() || anyPrefix.isWildcard() || NewsOrigin.NOTHING.isWildcard());

        // toString must give text that valueOf parses back to an equal origin, the empty-prefix
        // and NOTHING cases included.
        for (NewsOrigin origin : Arrays.asList(exact, exactEmptyPrefix, anyPrefix, NewsOrigin.ANY, NewsOrigin.NOTHING)) {
            assertEquals(origin, NewsOrigin.valueOf(origin.toString()));
        }
    }
}

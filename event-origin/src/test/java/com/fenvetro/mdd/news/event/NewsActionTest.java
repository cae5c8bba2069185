/*
 * Checks that NewsAction.newsAction finds a constant by its exact, case-sensitive name and returns
 * null for a lower-case or null name.
 */
package com.fenvetro.mdd.news.event;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NewsActionTest {

    @Test
    public void findsActionByNameOrNull() {
        assertSame(NewsAction.CORRECT, NewsAction.newsAction("CORRECT"));
        assertSame(NewsAction.REMOVE, NewsAction.newsAction("REMOVE"));
        assertNull(NewsAction.newsAction("correct"));
        assertNull(NewsAction.newsAction(null));
    }
}

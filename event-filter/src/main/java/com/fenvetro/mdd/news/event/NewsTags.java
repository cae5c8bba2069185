package com.fenvetro.mdd.news.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * List of all the tags for NewsEvent.
 */
public class NewsTags {

    /**
     * News feed.
     */
    public final static String NEWS_FEED = "feed";

    /**
     * News source identifier.
     */
    public final static String NEWS_SOURCE_ID = "sourceId";

    /**
     * News source.
     */
    public final static String NEWS_SOURCE = "source";

    /**
     * News time.
     */
    public final static String NEWS_TIME = "time";

    /**
     * News title.
     */
    public final static String NEWS_TITLE = "title";

    /**
     * News body.
     */
    public final static String NEWS_BODY = "body";

    /**
     * System tags.
     */
    public static final Set<String> SYSTEM_TAGS;

    static {
        // These names match the NewsEvent properties held in their own fields rather than in the
        // tags map. "feed" and "source" also equal NewsFilter.FILTER_FEED and FILTER_SOURCE.
        Set<String> tags = new HashSet<>();
        tags.add(NEWS_FEED);
        tags.add(NEWS_SOURCE);
        tags.add(NEWS_SOURCE_ID);
        tags.add(NEWS_TIME);
        tags.add(NEWS_TITLE);
        tags.add(NEWS_BODY);
        SYSTEM_TAGS = Collections.unmodifiableSet(tags);
    }

    /**
     * News symbols.
     */
    public static final String SYMBOLS = "Symbols";

    /**
     * Correction flag.
     */
    public static final String CORRECTION = "Correction";

    /**
     * Optional tags.
     */
    public static final Set<String> OPTIONAL_TAGS;

    static {
        // These names are capitalized, unlike the lowercase system tags, and the set lookup is
        // case-sensitive.
        Set<String> tags = new HashSet<>();
        tags.add(SYMBOLS);
        tags.add(CORRECTION);
        OPTIONAL_TAGS = Collections.unmodifiableSet(tags);
    }

    /**
     * MDD content for news.
     */
    public static final String CONTENT_NEWS = "_news";

    /**
     * MDD content for meta data.
     */
    public static final String CONTENT_META = "_meta";

    /**
     * Constructor is prohibited.
     */
    private NewsTags() {
    }
}

package com.fenvetro.mdd.news.event;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The origin definition for {@link NewsEvent}.
 */
public final class NewsOrigin implements Serializable {

    /**
     * Represents wildcard origin.
     */
    public static final NewsOrigin ANY = new NewsOrigin("*", "*", "*");

    /**
     * Represents empty origin.
     */
    public static final NewsOrigin NOTHING = new NewsOrigin();

    private final String feed;

    private final String sourcePrefix;
    private final String source;


    /**
     * Returns origin represented by specified string.
     *
     * @param origin the string representation of origin.
     * @return the origin.
     */
    public static NewsOrigin valueOf(String origin) {
        Objects.requireNonNull(origin, "origin");
        if (origin.isEmpty()) {
            return NOTHING;
        }

        // split drops trailing empty strings. "A:p:s" gives feed A, prefix p and source s. "A:s"
        // gives prefix "*" and source s. "A" and "A::" both give A:*:*.
        String[] originParts = origin.split(":");

        String feed = originParts[0];
        String sourcePrefix = originParts.length == 3 ? originParts[1] : "*"; // wildcard when not specified
        // With four or more parts the prefix is a wildcard, and the source is the last part
        // ("A:b:c:d" gives A:*:d).
        String source = originParts.length > 1 ? originParts[originParts.length - 1] : "*"; // ignoring intermediate parts

        return valueOf(feed, sourcePrefix, source);
    }

    /**
     * Returns origin with specified feed and source prefix and source.
     * If feed, source prefix and source are all empty then returns {@link #NOTHING}. If feed and source are
     * each wildcard ("*") or empty and source prefix is wildcard then returns {@link #ANY}. Otherwise specified
     * values are used, where null prefix value is substituted by empty prefix and empty feed or source by wildcard.
     *
     * @param feed the feed.
     * @param sourcePrefix the source prefix.
     * @param source the source.
     * @return the origin.
     */
    public static NewsOrigin valueOf(String feed, String sourcePrefix, String source) {
        checkFeedFormat(feed);

        Objects.requireNonNull(source, "source");

        // A null prefix means the exact empty prefix, which is not the same as the wildcard "*".
        sourcePrefix = sourcePrefix == null
            ? "" // treat null as exact empty prefix
            : sourcePrefix;

        if (feed.isEmpty() && source.isEmpty() && sourcePrefix.isEmpty()) {
            return NOTHING;
        }

        // ANY needs the prefix to be exactly "*". An empty prefix with wildcard feed and source
        // gives the separate origin "*::*".
        if (("*".equals(feed) || feed.isEmpty()) &&
            ("*".equals(source) || source.isEmpty()) &&
            "*".equals(sourcePrefix))
        {
            return ANY;
        }

        return new NewsOrigin(feed.isEmpty() ? "*" : feed,
            sourcePrefix,
            source.isEmpty() ? "*" : source);
    }

    /**
     * Returns origin of specified news event.
     *
     * @param event the news event.
     * @return the news origin.
     */
    public static NewsOrigin valueOf(NewsEvent event) {
        Objects.requireNonNull(event, "event");
        // Takes the fields as they are: no feed check and no wildcard substitution, and a null
        // source prefix stays null.
        return new NewsOrigin(event.getFeed(), event.getSourcePrefix(), event.getSource());
    }

    private NewsOrigin(String feed, String sourcePrefix, String source) {
        this.feed = feed;
        this.sourcePrefix = sourcePrefix;
        this.source = source;
    }

    private NewsOrigin() {
        feed = "";
        sourcePrefix = "";
        source = "";
    }

    /**
     * @return the feed
     */
    public String getFeed() {
        return feed;
    }

    /**
     * @return the source name.
     */
    public String getSource() {
        return source;
    }

    /**
     * @return the source prefix.
     */
    public String getSourcePrefix() {
        return sourcePrefix;
    }

    /**
     * Returns {@code true} when feed part is wildcard.
     *
     * @return {@code true} when feed part is wildcard.
     */
    public boolean isFeedWildcard() {
        return "*".equals(feed);
    }

    /**
     * Returns {@code true} when source part is wildcard.
     *
     * @return {@code true} when source part is wildcard.
     */
    public boolean isSourceWildcard() {
        return "*".equals(source);
    }

    /**
     * Returns {@code true} when source prefix is wildcard.
     *
     * @return {@code true} when source prefix is wildcard.
     */
    public boolean isSourcePrefixWildcard() {
        return "*".equals(sourcePrefix);
    }

    /**
     * Are all of {@link #isFeedWildcard()}, {@link #isSourceWildcard()} and {@link #isSourcePrefixWildcard()}
     * {@code true}.
     *
     * @return whether feed, source and source prefix are all wildcards.
     */
    public boolean isWildcard() {
        return isFeedWildcard() && isSourceWildcard() && isSourcePrefixWildcard();
    }

    /**
     * Are none of <tt>isFeedWildcard()</tt>, <tt>isSourceWildcard()</tt>, <tt>isSourcePrefixWildcard()</tt>
     * true and both feed and source are not empty.
     *
     * @return whether the origin denotes an exact feed, source prefix and source.
     */
    public boolean isExact() {
        // An empty prefix still counts as exact; only "*" makes the prefix non-exact.
        return !isFeedWildcard() &&
            !isSourceWildcard() &&
            !feed.isEmpty() && !source.isEmpty()
            && (sourcePrefix == null || !isSourcePrefixWildcard());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsOrigin that = (NewsOrigin) o;
        return Objects.equals(feed, that.feed)
            && Objects.equals(sourcePrefix, that.sourcePrefix)
            && Objects.equals(source, that.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(feed, sourcePrefix, source);
    }

    @Override
    public String toString() {
        // For a non-null prefix, the three-part output parses back through valueOf(String).
        // NOTHING prints as "", which parses back to NOTHING.
        return feed.isEmpty() && source.isEmpty() && sourcePrefix.isEmpty()
            ? "" // empty representation
            : feed + ":" + sourcePrefix + ":" + source;
    }

    private static final Pattern FEED_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*$");

    private static void checkFeedFormat(String feed) {
        Objects.requireNonNull(feed, "feed");
        // Empty and "*" are accepted here; valueOf later turns an empty feed into the wildcard.
        if (feed.isEmpty() || "*".equals(feed)) {
            return;
        }

        Matcher matcher = FEED_PATTERN.matcher(feed);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid feed name \"" + feed + "\"");
        }
    }

    public boolean isEmptySourcePrefix() {
        // A null prefix occurs only in origins built from an event.
        return sourcePrefix == null || sourcePrefix.isEmpty();
    }
}

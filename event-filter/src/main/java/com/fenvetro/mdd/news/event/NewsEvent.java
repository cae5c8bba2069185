package com.fenvetro.mdd.news.event;

import com.fenvetro.util.TimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class represents single news event.
 */
public class NewsEvent implements Serializable, Comparable<NewsEvent> {
    private static final long serialVersionUID = 1L;

    /**
     * Recommended Message type symbol.
     */
    public static final String MESSAGE_SYMBOL = "NEWS";

    /**
     * Identity of the event: equals and hashCode use only the key, so two events with the same key
     * are equal whatever their other fields hold.
     */
    private final NewsKey key;

    private final String feed;
    private final String sourceId;
    private final String source;
    private final long time;

    private final String title;
    private final String body;
    private final List<String> symbols;
    private final Map<String, List<String>> tags;

    /**
     * Constructor is prohibited.
     *
     * @param builder news builder.
     */
    protected NewsEvent(Builder builder) {
        // The key alone reports NullPointerException; every other required field reports
        // IllegalArgumentException, as build() documents.
        this.key = Objects.requireNonNull(builder.key, "key");

        // Required strings must be non-null and non-empty; an empty string is rejected the same
        // way as null.
        this.feed = notNull("feed", builder.feed);
        this.sourceId = notNull("sourceId", builder.sourceId);
        this.source = notNull("source", builder.source);
        this.title = notNull("title", builder.title);

        // Builder time starts at 0, so an event whose time was never set fails here; negative
        // values are rejected too.
        this.time = builder.time;
        if (time <= 0)
            throw new IllegalArgumentException("Illegal 'time': invalid time");
        // An empty body is stored as null, so callers only need to test getBody() for null.
        this.body = builder.body == null || builder.body.isEmpty() ? null : builder.body;

        // Copied, so later changes to the builder's list don't reach the event; a null or empty
        // list becomes null, not an empty list.
        this.symbols = immutableNonEmptyList(builder.symbols);

        // Unlike symbols, absent tags become an empty map, never null.
        this.tags = immutableMap(builder.tags);
    }

    /**
     * Returns news builder.
     *
     * @return news builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns key (composite identifier) for this event.
     *
     * @return key (composite identifier) for this event.
     */
    public NewsKey getKey() {
        return key;
    }

    public String getFeed() {
        return feed;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null when the event has no symbols.
     */
    public List<String> getSymbols() {
        return symbols;
    }

    public Map<String, List<String>> getTags() {
        return tags;
    }

    @Override
    public int compareTo(NewsEvent o) {
        // Ordering uses only the key code, while equals compares whole keys through
        // NewsKey.equals.
        return getKey().getCode().compareTo(o.getKey().getCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NewsEvent))
            return false;
        NewsEvent that = (NewsEvent) o;
        return getKey().equals(that.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "NewsEvent{" +
            getKey().getCode() + "/" + getSourceId() +
            ", time=" + TimeFormat.DEFAULT.format(getTime()) +
            ", feed=" + feed +
            ", title=" + title +
            '}';
    }

    /**
     * Rejects empty strings as well as null; returns the input unchanged.
     */
    private static String notNull(String name, String string) {
        if (string == null || string.isEmpty())
            throw new IllegalArgumentException("Illegal '" + name + "': empty or null value");
        return string;
    }

    private static List<String> immutableNonEmptyList(List<String> list) {
        return list == null || list.isEmpty() ? null : Collections.unmodifiableList(new ArrayList<>(list));
    }

    private static Map<String, List<String>> immutableMap(Map<String, List<String>> tags) {
        if (tags == null || tags.isEmpty()) {
            return Collections.emptyMap();
        }
        // Copies the outer map and each value list, keeping insertion order, so the result and its
        // lists are unmodifiable and detached from the builder. The builder never stores null or
        // empty lists, so each copy has at least one value.
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>(tags);
        map.replaceAll((k, l) -> Collections.unmodifiableList(new ArrayList<>(l)));
        return Collections.unmodifiableMap(map);
    }

    /**
     * Builder of the news.
     */
    public static class Builder {
        private NewsKey key;
        private String feed;
        private String sourceId;
        private String source;
        private long time;
        private String title;
        private String body;
        private List<String> symbols;
        private final Map<String, List<String>> tags = new LinkedHashMap<>();

        /**
         * Constructor is prohibited.
         */
        protected Builder() {
        }

        /**
         * Resets news key, required parameter.
         *
         * @param key the key.
         * @return this builder.
         */
        public Builder withKey(NewsKey key) {
            this.key = key;
            return this;
        }

        /**
         * Resets source feed, required parameter.
         *
         * @param feed the feed.
         * @return this builder.
         */
        public Builder withFeed(String feed) {
            this.feed = feed;
            return this;
        }

        /**
         * Resets source unique identifier, required parameter.
         *
         * @param sourceId the id.
         * @return this builder.
         */
        public Builder withSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        /**
         * Resets source provider, required parameter.
         *
         * @param source the source.
         * @return this builder.
         */
        public Builder withSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * Resets the time, required parameter.
         *
         * @param time the time.
         * @return this builder.
         */
        public Builder withTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * Resets event title, required parameter.
         *
         * @param title the title.
         * @return this builder.
         */
        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resets event body.
         *
         * @param body the body.
         * @return this builder.
         */
        public Builder withBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Resets list of symbols.
         *
         * @param symbols the symbols.
         * @return this builder.
         */
        public Builder withSymbols(List<String> symbols) {
            // Defensive copy; null and empty both clear the symbols.
            this.symbols = symbols == null || symbols.isEmpty() ? null : new ArrayList<>(symbols);
            return this;
        }

        /**
         * Resets map of the tags.
         *
         * @param values the tags.
         * @return this builder.
         */
        public Builder withTags(Map<String, List<String>> values) {
            // Merges into the existing tags rather than replacing them: each entry goes through
            // withTag, so an entry with empty values removes that tag and unlisted tags stay.
            if (values == null || values.isEmpty())
                return this;
            values.forEach(this::withTag);
            return this;
        }

        /**
         * Resets a tag.
         *
         * @param tag    the tag name.
         * @param values the tag values.
         * @return this builder.
         */
        public Builder withTag(String tag, List<String> values) {
            // Null or empty tag names are ignored without error.
            if (tag == null || tag.isEmpty())
                return this;
            if (values == null || values.isEmpty()) {
                this.tags.remove(tag);
            } else {
                // Stored as a fresh mutable list so addTag can append to it later.
                this.tags.put(tag, new ArrayList<>(values));
            }
            return this;
        }

        /**
         * Adds a tag internal value.
         *
         * @param tag   the tag name.
         * @param value the tag internal value.
         * @return this builder.
         */
        public Builder addTag(String tag, String value) {
            if (tag == null || tag.isEmpty())
                return this;
            if (value == null || value.isEmpty())
                return this;
            // Appends to the tag's list, creating it on first use; duplicate values are kept.
            this.tags.computeIfAbsent(tag, k -> new ArrayList<>()).add(value);
            return this;
        }

        /**
         * Builds news event from builder data.
         *
         * @return news event.
         * @throws NullPointerException if the key is null.
         * @throws IllegalArgumentException if other obligatory fields are empty or null, or the time is invalid.
         */
        public NewsEvent build() {
            return new NewsEvent(this);
        }
    }
}

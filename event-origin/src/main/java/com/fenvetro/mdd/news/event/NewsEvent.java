/*
 * Holds one immutable news story, created only through the nested Builder, which gathers values
 * and passes itself to the protected constructor. The constructor rejects a null key, an empty or
 * null feed, source id, source or title, and a time that is not positive. It turns empty optional
 * strings into null, copies symbols and tags into unmodifiable collections, and derives the
 * transient origin from feed, prefix and source. Deserialization rebuilds that origin in
 * readObject. Equality and hashing use only the key, and ordering uses only the key's code.
 */
package com.fenvetro.mdd.news.event;

import com.fenvetro.util.TimeFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Represents an event for a single news story.
 *
 * <b>Implementation details.</b>
 * The key, feed, source id, source and title are mandatory. Optional String fields that get an empty string
 * are stored as null; the same with the symbols list when it gets an empty list.
 */
public class NewsEvent implements Serializable, Comparable<NewsEvent> {
    private static final long serialVersionUID = 3L;

    public static final String MESSAGE_SYMBOL = "NEWS";

    private final NewsKey key;

    private final NewsKey originalKey;

    private final NewsKey chainKey;

    private final String feed;

    private final String sourceId;

    private final String sourcePrefix;
    private final String source;

    private final String sourceUrl;

    private final long time;

    private final String title;

    /**
     * Not final because readObject must reassign it; it is rebuilt from feed, sourcePrefix and
     * source rather than serialized.
     */
    private transient NewsOrigin origin;

    private final String body;

    private final String extraAttributes;

    private final String action;

    private final String actionReason;

    private final String newsContent;

    /**
     * Null when there are no symbols, never an empty list.
     */
    private final List<String> symbols;

    /**
     * Never null: an empty map when no tags were given.
     */
    private final Map<String, List<String>> tags;


    /**
     * Constructs {@code NewsEvent} object initialized from the {@code builder}.
     *
     * @param builder the builder
     */
    protected NewsEvent(Builder builder) {
        // Unlike the string fields below, a missing key fails with NullPointerException rather
        // than IllegalArgumentException.
        key = Objects.requireNonNull(builder.key, "key");
        feed = notNull("feed", builder.feed);
        sourceId = notNull("sourceId", builder.sourceId);
        source = notNull("source", builder.source);
        sourcePrefix = builder.sourcePrefix;
        // Runs after feed and source are validated, so neither is null here. NewsOrigin.valueOf
        // also rejects a feed that is neither "*" nor a letter followed by letters or digits:
        // "Feed2" passes, "2feed" or "my-feed" throws. A null prefix becomes "" inside the origin,
        // while getSourcePrefix still returns null.
        origin = NewsOrigin.valueOf(feed, sourcePrefix, source);
        title = notNull("title", builder.title);
        time = builder.time;
        // A builder whose withTime was never called keeps time 0, so build fails here.
        if (time <= 0) {
            throw new IllegalArgumentException("Illegal 'time': invalid time");
        }

        // Callers can test optional fields for null alone, because "" is never stored.
        body = builder.body == null || builder.body.isEmpty() ? null : builder.body;
        extraAttributes = builder.extraAttributes == null || builder.extraAttributes.isEmpty() ? null : builder.extraAttributes;
        action = builder.action == null || builder.action.isEmpty() ? null : builder.action;
        sourceUrl = builder.sourceUrl == null || builder.sourceUrl.isEmpty() ? null : builder.sourceUrl;
        actionReason = builder.actionReason == null || builder.actionReason.isEmpty() ? null : builder.actionReason;
        newsContent = builder.newsContent == null || builder.newsContent.isEmpty() ? null : builder.newsContent;
        // Neither linked key is checked, so both may be null.
        originalKey = builder.originalKey;
        chainKey = builder.chainKey;
        symbols = immutableNonEmptyList(builder.symbols);
        tags = immutableMap(builder.tags);
    }

    /**
     * Constructs new {@code NewsEvent} builder.
     *
     * @return new {@code NewsEvent} builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public NewsKey getKey() {
        return key;
    }

    public NewsKey getOriginalKey() {
        return originalKey;
    }

    public NewsKey getChainKey() {
        return chainKey;
    }

    /**
     * Gives the event's own key when it has no original, so the result is never null.
     */
    public NewsKey getOriginalKeyOrSelf() {
        return originalKey != null ? originalKey : key;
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

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourcePrefix() {
        return sourcePrefix;
    }

    public NewsOrigin getOrigin() {
        return origin;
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

    public String getExtraAttributes() {
        return extraAttributes;
    }

    public String getAction() {
        return action;
    }

    public String getActionReason() {
        return actionReason;
    }

    public String getNewsContent() {
        return newsContent;
    }

    /**
     * Null, not an empty list, when the event has no symbols.
     */
    public List<String> getSymbols() {
        return symbols;
    }

    /**
     * The map and each value list are unmodifiable, and keys keep the order in which they were
     * first added.
     */
    public Map<String, List<String>> getTags() {
        return tags;
    }

    @Override
    public int compareTo(NewsEvent o) {
        // Sorts by key code, while equals compares whole keys through NewsKey.equals.
        return this.getKey().getCode().compareTo(o.getKey().getCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof NewsEvent) {
            NewsEvent that = (NewsEvent) o;
            return this.getKey().equals(that.getKey());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "NewsEvent{" + key.getCode() + "/" + getSourceId() + ", time=" + TimeFormat.DEFAULT.format(getTime()) + ", feed=" + feed + ", title=" + title + "}";
    }

    private static String notNull(String name, String value) {
        // Treats an empty string as missing, so "" for feed, sourceId, source or title throws just
        // like null.
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Illegal '" + name + "': empty or null value");
        return value;
    }

    /**
     * Copying before wrapping means later changes to the caller's list do not show through the
     * event.
     */
    private static List<String> immutableNonEmptyList(List<String> symbols) {
        if (symbols != null && !symbols.isEmpty()) {
            return Collections.unmodifiableList(new ArrayList<>(symbols));
        }
        return null;
    }

    private static Map<String, List<String>> immutableMap(Map<String, List<String>> tags) {
        if (tags == null || tags.isEmpty()) {
            return Collections.emptyMap();
        }

        // LinkedHashMap keeps insertion order, and replaceAll swaps each list for an unmodifiable
        // copy, so changes to the builder's lists after build do not reach the event.
        LinkedHashMap<String, List<String>> builder = new LinkedHashMap<>(tags);
        builder.replaceAll((k, v) -> Collections.unmodifiableList(new ArrayList<>(v)));

        return Collections.unmodifiableMap(builder);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Restores all the non-transient final fields first, because the origin can only be
        // derived once feed, sourcePrefix and source are present.
        in.defaultReadObject();
        // Update origin after deserialization
        origin = NewsOrigin.valueOf(feed, sourcePrefix, source);
    }
    /**
     * Builder for {@link NewsEvent}.
     */
    public static class Builder {
        private NewsKey key;
        private NewsKey originalKey;
        private NewsKey chainKey;
        private String feed;
        private String sourceId;
        private String sourcePrefix;
        private String source;
        private String sourceUrl;
        private long time;
        private String title;
        private String body;
        private String extraAttributes;
        private String action;
        private String actionReason;
        private String newsContent;
        private List<String> symbols;
        /**
         * Final and never null, so addTag and withTag can change it in place; later builds see
         * every earlier change.
         */
        private final Map<String, List<String>> tags = new LinkedHashMap<>();

        /**
         * Constructs a new empty builder.
         */
        protected Builder() {
        }

        /**
         * @param key the news key.
         * @return this builder.
         */
        public Builder withKey(NewsKey key) {
            this.key = key;
            return this;
        }

        /**
         * @param originalKey the news key of the original message.
         * @return this builder.
         */
        public Builder withOriginalKey(NewsKey originalKey) {
            this.originalKey = originalKey;
            return this;
        }

        /**
         * @param chainKey key of the news message that is the start of a chain, where the news was processed.
         * @return this builder.
         */
        public Builder withChainKey(NewsKey chainKey) {
            this.chainKey = chainKey;
            return this;
        }

        public Builder withFeed(String feed) {
            this.feed = feed;
            return this;
        }

        public Builder withSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder withSourcePrefix(String sourcePrefix) {
            this.sourcePrefix = sourcePrefix;
            return this;
        }

        public Builder withSource(String source) {
            this.source = source;
            return this;
        }

        public Builder withSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public Builder withTime(long time) {
            this.time = time;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withBody(String body) {
            this.body = body;
            return this;
        }

        public Builder withExtraAttributes(String extraAttributes) {
            this.extraAttributes = extraAttributes;
            return this;
        }

        public Builder withAction(String action) {
            this.action = action;
            return this;
        }

        public Builder withActionReason(String actionReason) {
            this.actionReason = actionReason;
            return this;
        }

        public Builder withNewsContent(String newsContent) {
            this.newsContent = newsContent;
            return this;
        }

        /**
         * A copy is stored, so later edits to the caller's list have no effect; an empty list is
         * stored as null.
         */
        public Builder withSymbols(List<String> symbols) {
            if (symbols == null || symbols.isEmpty()) {
                this.symbols = null;
            } else {
                this.symbols = new ArrayList<>(symbols);
            }
            return this;
        }

        public Builder withTags(Map<String, List<String>> tags) {
            if (tags != null && !tags.isEmpty()) {
                // Each entry goes through withTag, so empty tag names are skipped and empty or
                // null value lists remove that tag.
                tags.forEach(this::withTag);
            }
            return this;
        }

        /**
         * Replaces the whole value list for the tag; a null or empty list deletes the tag instead
         * of storing nothing.
         */
        public Builder withTag(String tag, List<String> value) {
            if (tag == null || tag.isEmpty()) {
                return this;
            }
            
            if (value == null || value.isEmpty()) {
                this.tags.remove(tag);
            } else {
                this.tags.put(tag, new ArrayList<>(value));
            }
            return this;
        }

        /**
         * Appends to the tag's list, creating it on first use, and keeps duplicates:
         * addTag("a","x") twice gives a=[x, x]. A null or empty tag or value is ignored.
         */
        public Builder addTag(String tag, String value) {
            if (tag != null && !tag.isEmpty() && value != null && !value.isEmpty()) {
                this.tags.computeIfAbsent(tag, k -> new ArrayList<>()).add(value);
            }
            return this;
        }

        /**
         * The builder can build more than once; each event takes its own copies of symbols and
         * tags.
         */
        public NewsEvent build() {
            return new NewsEvent(this);
        }
    }
}

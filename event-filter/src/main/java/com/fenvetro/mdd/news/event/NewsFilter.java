package com.fenvetro.mdd.news.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Container of the news events filter.
 */
public class NewsFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Parameter for filtering by feeds.
     */
    public static final String FILTER_FEED = "feed";

    /**
     * Parameter for filtering by sources.
     */
    public static final String FILTER_SOURCE = "source";

    /**
     * Parameter for filtering by symbols.
     */
    public static final String FILTER_SYMBOL = "symbol";

    /**
     * Parameter for filtering by news limit.
     */
    public static final String FILTER_LIMIT = "limit";

    /**
     * Parameter for the news event timeout.
     */
    public static final String FILTER_TIMEOUT = "timeout";

    /**
     * List of predefined filter parameters.
     */
    public static final Set<String> FILTER_PARAMETERS = new HashSet<>();

    static {
        FILTER_PARAMETERS.add(FILTER_FEED);
        FILTER_PARAMETERS.add(FILTER_SOURCE);
        FILTER_PARAMETERS.add(FILTER_SYMBOL);
        FILTER_PARAMETERS.add(FILTER_LIMIT);
        FILTER_PARAMETERS.add(FILTER_TIMEOUT);
    }

    /**
     * Empty news filter.
     */
    public static final NewsFilter EMPTY_FILTER = NewsFilter.newBuilder().build();

    /**
     * Default filter news limit.
     */
    public static final int DEFAULT_LIMIT = 100;

    /**
     * Default filter event timeout.
     */
    public static final long DEFAULT_TIMEOUT = 3600_000L;

    /**
     * Keys are parameter names and values keep insertion order. Only this map is serialized; limit
     * and timeout are derived from it.
     */
    private final Map<String, Set<String>> params;

    /**
     * Transient: initialize() recomputes both in the constructor and again in readObject.
     */
    private transient int limit;
    private transient long timeout;

    /**
     * Constructor is prohibited.
     *
     * @param params map of query parameters.
     */
    protected NewsFilter(Map<String, Set<String>> params) {
        this.params = immutableMap(params);
        // Validation runs here, so build() throws IllegalArgumentException for a bad limit or
        // timeout, or an oversized feed, source or symbol set.
        initialize();
    }

    /**
     * Returns news filter builder.
     *
     * @return news filter builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns news filter with the last news limit.
     *
     * @param limit filter news limit.
     * @return news filter.
     */
    public static NewsFilter limitFilter(int limit) {
        return NewsFilter.newBuilder().withLimit(limit).build();
    }

    /**
     * Returns empty news filter.
     *
     * @return empty news filter.
     */
    public static NewsFilter emptyFilter() {
        return EMPTY_FILTER;
    }

    /**
     * Creates news filter builder from existing data.
     *
     * @return news filter builder.
     */
    public Builder builder() {
        // The new builder gets fresh copies of the sets, so editing it leaves this filter
        // unchanged.
        return new Builder().withParams(getParams());
    }

    /**
     * Returns a set of feeds.
     *
     * @return a set of feeds.
     */
    public Set<String> getFeeds() {
        return getParam(FILTER_FEED);
    }

    /**
     * Returns the set of sources.
     *
     * @return the set of sources.
     */
    public Set<String> getSources() {
        return getParam(FILTER_SOURCE);
    }

    /**
     * Returns the set of symbols.
     *
     * @return the set of symbols.
     */
    public Set<String> getSymbols() {
        return getParam(FILTER_SYMBOL);
    }

    /**
     * Returns maximum number of news events for the query.
     *
     * @return maximum number of news events for the query.
     */
    public int getLimit() {
        // Never less than 1; DEFAULT_LIMIT when the parameter is absent.
        return limit;
    }

    /**
     * Returns news event timeout.
     *
     * @return news event timeout.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Returns map of query parameters.
     *
     * @return map of query parameters.
     */
    public Map<String, Set<String>> getParams() {
        return params;
    }

    /**
     * Returns set of values for a single parameter.
     *
     * @param name the parameter name.
     * @return set of values for a single parameter.
     */
    public Set<String> getParam(String name) {
        // Returns null for an absent parameter, not an empty set; the getFeeds, getSources and
        // getSymbols accessors inherit this.
        return params.get(name);
    }

    @Override
    public String toString() {
        return "NewsFilter{" + getParams() + '}';
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores params first; initialize() then rebuilds the transient fields and rejects a
        // stream whose params fail validation.
        in.defaultReadObject();
        initialize();
    }

    private void initialize() {
        this.limit = (int) Math.min(validNumber(FILTER_LIMIT, getParam(FILTER_LIMIT), DEFAULT_LIMIT), Integer.MAX_VALUE);
        this.timeout = validNumber(FILTER_TIMEOUT, getParam(FILTER_TIMEOUT), DEFAULT_TIMEOUT);
        // Symbol, feed and source sets each allow at most 10 values, so 11 throws. Other parameter
        // names have no size limit.
        validateSet(FILTER_SYMBOL, getParam(FILTER_SYMBOL), 10);
        validateSet(FILTER_FEED, getParam(FILTER_FEED), 10);
        validateSet(FILTER_SOURCE, getParam(FILTER_SOURCE), 10);
    }

    private static Map<String, Set<String>> immutableMap(Map<String, Set<String>> params) {
        if (params == null || params.isEmpty()) {
            return Collections.emptyMap();
        }
        LinkedHashMap<String, Set<String>> map = new LinkedHashMap<>(params);
        // Each value set is copied into a LinkedHashSet to keep order and detach it from the
        // caller's set.
        map.replaceAll((k, v) -> Collections.unmodifiableSet(new LinkedHashSet<>(v)));
        return Collections.unmodifiableMap(map);
    }

    /**
     * Only the first value in iteration order is parsed and the rest are ignored. Absent or empty
     * gives the default. Example: {"250"} gives 250, while {"0"} and {"abc"} both throw.
     */
    private static long validNumber(String name, Collection<String> values, long defValue) {
        if (values == null || values.isEmpty())
            return defValue;
        long value;
        try {
            value = Long.parseLong(values.iterator().next());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal '" + name + "': value is not a number");
        }
        if (value < 1)
            throw new IllegalArgumentException("Illegal '" + name + "': " + value + " must be positive");
        return value;
    }

    private static void validateSet(String name, Collection<String> values, long max) {
        // Null means the parameter is absent and passes. The check is inclusive, so exactly max
        // values are allowed.
        if (values == null || values.size() <= max)
            return;
        throw new IllegalArgumentException("Illegal '" + name + "': filter is too large");
    }

    /**
     * Builder of the news filter.
     */
    public static class Builder {
        private final Map<String, Set<String>> params = new LinkedHashMap<>();

        /**
         * Constructor is prohibited.
         */
        protected Builder() {
        }

        /**
         * Adds satisfying news feeds.
         *
         * @param feeds the feeds.
         * @return this builder.
         */
        public Builder withFeeds(String... feeds) {
            return withParam(FILTER_FEED, Arrays.asList(feeds));
        }

        /**
         * Adds satisfying news feeds.
         *
         * @param feeds the feeds.
         * @return this builder.
         */
        public Builder withFeeds(Collection<String> feeds) {
            return withParam(FILTER_FEED, feeds);
        }

        /**
         * Adds satisfying news sources.
         *
         * @param sources the sources.
         * @return this builder.
         */
        public Builder withSources(String... sources) {
            return withParam(FILTER_SOURCE, Arrays.asList(sources));
        }

        /**
         * Adds satisfying news sources.
         *
         * @param sources the sources.
         * @return this builder.
         */
        public Builder withSources(Collection<String> sources) {
            return withParam(FILTER_SOURCE, sources);
        }

        /**
         * Adds satisfying news symbols.
         *
         * @param symbols the symbols.
         * @return this builder.
         */
        public Builder withSymbols(String... symbols) {
            return withParam(FILTER_SYMBOL, Arrays.asList(symbols));
        }

        /**
         * Adds satisfying news symbols.
         *
         * @param symbols the symbols.
         * @return this builder.
         */
        public Builder withSymbols(Collection<String> symbols) {
            return withParam(FILTER_SYMBOL, symbols);
        }

        /**
         * Sets maximum number of the news events.
         *
         * @param limit maximum number of the news events.
         * @return this builder.
         */
        public Builder withLimit(int limit) {
            // Stored as a string like every other parameter; a limit below 1 is accepted here and
            // rejected only by build().
            return withParam(FILTER_LIMIT, String.valueOf(limit));
        }

        /**
         * Sets timeout for the news events.
         *
         * @param timeout the timeout for the news events.
         * @return this builder.
         */
        public Builder withTimeout(long timeout) {
            return withParam(FILTER_TIMEOUT, String.valueOf(timeout));
        }

        /**
         * Adds multiple multi-value query parameters.
         *
         * @param filters the multi-value query parameters.
         * @return this builder.
         */
        public Builder withParams(Map<String, Set<String>> filters) {
            if (filters == null || filters.isEmpty())
                return this;
            // Each entry replaces the builder's values for that name; names not in filters are
            // kept.
            filters.forEach(this::withParam);
            return this;
        }

        /**
         * Adds multi-value query parameter value.
         *
         * @param filter the query parameter name.
         * @param values the parameter values
         * @return this builder.
         */
        public Builder withParam(String filter, Collection<String> values) {
            if (filter == null || filter.isEmpty())
                return this;
            if (values == null || values.isEmpty()) {
                this.params.remove(filter);
            } else {
                // Replaces any earlier values for this name instead of adding to them; duplicates
                // collapse in the set.
                this.params.put(filter, new LinkedHashSet<>(values));
            }
            return this;
        }

        /**
         * Adds a parameter value.
         *
         * @param filter the query parameter name.
         * @param value  the parameter value.
         * @return this builder.
         */
        public Builder withParam(String filter, String value) {
            if (filter == null || filter.isEmpty())
                return this;
            if (value == null || value.isEmpty()) {
                this.params.remove(filter);
            } else {
                // A single value replaces the whole set for the name, and an empty value removes
                // the parameter.
                this.params.put(filter, Collections.singleton(value));
            }
            return this;
        }

        /**
         * Builds news filter.
         *
         * @return news filter.
         */
        public NewsFilter build() {
            // The filter copies params, so the builder can be changed and reused without affecting
            // filters already built.
            return new NewsFilter(params);
        }
    }
}

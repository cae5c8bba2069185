package com.fenvetro.mdd.news.event;

/**
 * Describes the reason why the news was not processed.
 */
public enum UnprocessReason {
    /**
     * The news cannot be parsed by the provider. (e.g. corrupted news).
     */
    NOT_PARSED,

    /**
     * This news was marked as a duplicate by the provider.
     */
    DUPLICATE,

    /**
     * The provider couldn't find the corresponding origin.
     */
    ORIGIN_NOT_FOUND,
    /**
     * Enum constants serialize by name, so renaming a constant breaks values that were already
     * serialized.
     */
    NOT_AVAILABLE,

    /**
     * Any unexpected non-transient error (in opposite to errors caused by corrupted news) not described by other reasons.
     */
    NON_TRANSIENT_ERROR
}

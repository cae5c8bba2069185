package com.fenvetro.mdd.news.event;

/**
 * This enum specifies direction of iteration when fetching news.
 *
 * @see Direction#BEFORE
 */
public enum Direction {
    /**
     * Request news after specified key.
     */
    AFTER,

    /**
     * Request news before (or inclusively at) specified key.
     */
    BEFORE;
}

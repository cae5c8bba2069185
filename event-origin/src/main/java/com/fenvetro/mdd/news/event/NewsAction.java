package com.fenvetro.mdd.news.event;

/**
 * The enumeration that is used to categorize a news.
 */
public enum NewsAction {
    CORRECT,
    REMOVE;

    /**
     * Returns a news action specified by its name.
     *
     * @param name the name of news action
     * @return a news action, or {@code null} if the name does not denote one
     */
    public static NewsAction newsAction(String name) {
        NewsAction newsAction = null;
        try {
            // valueOf throws on a null or unknown name, and both cases fall through to return
            // null.
            newsAction = NewsAction.valueOf(name);
        } catch (Exception ignore) {
        }
        return newsAction;
    }
}

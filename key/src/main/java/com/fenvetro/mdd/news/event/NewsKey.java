package com.fenvetro.mdd.news.event;

import java.io.Serializable;
import java.util.Objects;

/**
 * The key (composite identifier) of a news event, held as its code.
 */
public final class NewsKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String code;

    /**
     * Returns the key with specified code.
     *
     * @param code the key code.
     * @return the key.
     */
    public static NewsKey valueOf(String code) {
        return new NewsKey(Objects.requireNonNull(code, "code"));
    }

    private NewsKey(String code) {
        this.code = code;
    }

    /**
     * Returns the code of this key.
     *
     * @return the code of this key.
     */
    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsKey)) return false;
        return code.equals(((NewsKey) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}

/*
 * A set of tags that the Builder trims and lowercases before storing. hasTag normalises its query
 * the same way, and getTags hands out a read-only view. Equality and hash follow the stored
 * strings, so builders given "Red " and "red" produce equal sets.
 */
package app.model2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TagSet {
    private Set<String> tags = new HashSet<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TagSet tags1 = (TagSet) o;
        return (tags != null) ? tags.equals(tags1.tags) : tags1.tags == null;
    }

    @Override
    public String toString() {
        // Tags appear in HashSet iteration order, so tags a and b may print as [a, b] or [b, a].
        StringBuilder s = new StringBuilder("[");
        boolean first = true;
        for (String tag : getTags()) {
            if (first) {
                first = false;
                s.append(tag);
            } else {
                s.append(", ").append(tag);
            }
        }
        return s.append("]").toString();
    }

    /**
     * Copies the builder's tags into this set, so tags added to the builder afterwards do not
     * reach an already built TagSet.
     */
    private TagSet(Builder builder) {
        this.tags.addAll(builder.tags);
    }

    /**
     * Normalising the query lets " Red" find "red"; a null argument throws NullPointerException
     * from trim.
     */
    public boolean hasTag(String text) {
        return tags.contains(text.trim().toLowerCase());
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    //builder class
    public static class Builder {
        private Set<String> tags = new HashSet<>();

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each tag goes through addTag, so entries that match after trimming and lowercasing
         * collapse into one.
         */
        public Builder addAll(Collection<String> c) {
            for (String tag : c) {
                addTag(tag);
            }
            return this;
        }

        public Builder addTag(String text) {
            tags.add(text.trim().toLowerCase());
            return this;
        }

        public TagSet build() {
            return new TagSet(this);
        }
    }

    @Override
    public int hashCode() {
        return tags != null ? tags.hashCode() : 0;
    }
}

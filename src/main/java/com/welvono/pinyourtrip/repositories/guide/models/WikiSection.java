/*
 * A titled block of items that is itself an item, so sections can nest in other item lists; its
 * name serves as title, text and description alike.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

import java.util.List;

public class WikiSection implements WikivoyageTextItem {
    public CharSequence name = "";
    /**
     * Marked transient, so serialization that honours the modifier leaves it out; every new
     * section starts collapsed.
     */
    public transient boolean isExpanded = false;
    public List<WikivoyageTextItem> textItems;

    public WikiSection(String name, List<WikivoyageTextItem> textItems){
        this.name = name;
        this.textItems = textItems;
        this.isExpanded = false;
    }

    public CharSequence getDescription() {
        return this.name;
    }

    public CharSequence getTitle() {
        return this.name;
    }

    public void setTitle(CharSequence title) {
        this.name = title;
    }

    public CharSequence getText() {
        return this.name;
    }

    public void setText(CharSequence text) {
        this.name = text;
    }
}

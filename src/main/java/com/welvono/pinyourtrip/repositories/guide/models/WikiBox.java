package com.welvono.pinyourtrip.repositories.guide.models;

/**
 * An info, caution or warning box of a guide. type is 0 for info, 1 for caution, 2 for warning.
 */
public class WikiBox implements WikivoyageTextItem {
    public CharSequence title;
    public CharSequence content;
    public int type;

    public WikiBox(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public CharSequence getDescription() {
        return this.content;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getText() {
        return this.content;
    }

    public void setText(CharSequence text) {
        this.content = text;
    }
}

/*
 * A plain text item with no title. setText strips trailing newlines before storing, but the
 * constructor stores its argument unchanged.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

public class WikivoyageText implements WikivoyageTextItem {
    private CharSequence content;

    public WikivoyageText(String text) {
        this.content = text;
    }

    private CharSequence trimTrailingNewlines(CharSequence s) {
        if (s == null) return null;
        // Drops one newline per pass: "abc\n\n" becomes "abc", and a string of only newlines
        // becomes empty.
        while (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            s = s.subSequence(0, s.length() - 1);
        }
        return s;
    }

    public CharSequence getDescription() {
        return this.content;
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    public CharSequence getText() {
        return this.content;
    }

    public void setText(CharSequence text) {
        this.content = trimTrailingNewlines(text);
    }
}

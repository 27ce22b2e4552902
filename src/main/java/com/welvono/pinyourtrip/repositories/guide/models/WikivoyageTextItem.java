package com.welvono.pinyourtrip.repositories.guide.models;

/**
 * Accessors shared by the items in a section's list, including text, pins, tables and nested
 * sections.
 */
public interface WikivoyageTextItem {
    CharSequence getDescription();
    CharSequence getTitle();
    void setTitle(CharSequence title);
    CharSequence getText();
    void setText(CharSequence text);
}

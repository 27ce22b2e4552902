package com.welvono.pinyourtrip.repositories.guide.models;

/**
 * A region listed in a guide: its name, a short description, and the guide link it points to.
 * wikidata stays null until WikiGuide.assignWikidataIds sets it.
 */
public class WikiRegion implements WikivoyageTextItem {
    public CharSequence title;
    public CharSequence content;
    public String link;
    public String wikidata;

    public WikiRegion(String title, String content, String link) {
        this.title = title;
        this.content = content;
        this.link = link;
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

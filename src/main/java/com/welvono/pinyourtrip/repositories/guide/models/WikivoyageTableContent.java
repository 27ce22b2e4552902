/*
 * One table cell with content, bold flag and spans; the two-argument constructor sets both spans
 * to 1, and the four-argument one then overrides them.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

public class WikivoyageTableContent {
    public boolean bold = false;
    public CharSequence content;
    public int colspan;
    public int rowspan;

    public WikivoyageTableContent(CharSequence content, boolean bold){
        this.content = content;
        this.bold = bold;
        this.colspan = 1;
        this.rowspan = 1;
    }

    public WikivoyageTableContent(CharSequence cs, boolean bold, int colspan, int rowspan){
        this(cs,bold);
        this.colspan = colspan;
        this.rowspan = rowspan;
    }

}

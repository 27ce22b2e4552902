/*
 * Holds a table as a flat list of cells plus its cell and row counts; as an item it has no text or
 * title, returning empty strings and ignoring both setters.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

import java.util.List;

public class WikivoyageTable implements WikivoyageTextItem {
    public List<WikivoyageTableContent> rowsContent;
    public int cells;
    public int rows;

    public WikivoyageTable(List<WikivoyageTableContent> rowsContent, int cells, int rows){
        this.rowsContent = rowsContent;
        this.rows = rows;
        this.cells = cells;
    }

    public String getText() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public CharSequence getTitle() {
        return "";
    }

    public void setTitle(CharSequence title) {

    }

    public void setText(CharSequence title) {

    }
}

/*
 * A mutable snapshot of the start screen that StartViewModel edits in place and sets again: trips,
 * export result, files, per-guide states keyed by tripWikidata, sort order and search results.
 * Each State starts at its default.
 */
package com.welvono.pinyourtrip.view.start;

import app.files.FileItem;
import app.model.details.PinImage;
import app.search.SearchPin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartState {
	State<List<TripHeader>> trips;
	State<String> exportResult;
	State<List<FileItem>> files;
	Map<String, State<PinImage>> guideStates;
	String sortOrder;
	State<List<SearchPin>> searchResults;

	public StartState(String sortOrder) {
		trips = new State<>();
		exportResult = new State<>();
		files = new State<>();
		guideStates = new HashMap<>();
		this.sortOrder = sortOrder;
		this.searchResults = new State<>();
	}
}

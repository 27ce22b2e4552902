/*
 * Bundles the result State, the query text and the showLoading flag that SearchFragment reads when
 * it redraws.
 */
package com.welvono.pinyourtrip.view.search;

import app.search.SearchPin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.List;

public class SearchViewState {
   State<List<SearchPin>> state = new State<List<SearchPin>>();
    String query = "";
   boolean showLoading = true;

    SearchViewState() {}
}

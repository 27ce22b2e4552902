/*
 * Reports the SearchPin the user selected to its implementer.
 */
package app.budget;

import app.search.SearchPin;

public interface SelectionCallback {
	void onSelected(SearchPin pin);
}

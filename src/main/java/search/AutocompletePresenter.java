/*
 * Connects a dropdown text input to an AutocompleteAdapter and to a SelectionCallback. The
 * constructor registers the text watcher, the editor action handler and the item click handler,
 * while bindListeners adds the click and focus handlers that reopen the dropdown. showResults
 * loads new suggestions and opens the list, a chosen suggestion is handed to the callback, and
 * reset clears the field without the watcher seeing the change.
 */
package search;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import app.budget.SelectionCallback;
import app.databinding.DropdownInputBinding;
import app.search.SearchPin;

/**
 * Handles the autocomplete and suggestions for the searchbar
 */
public class AutocompletePresenter {

    private DropdownInputBinding binding;
    private AutocompleteAdapter adapter;
    private SelectionCallback listener;
    private TextWatcher textWatcher;

    public AutocompletePresenter(DropdownInputBinding binding, TextWatcher watcher, String
            hint, AutocompleteAdapter adapter, SelectionCallback listener) {
        this.binding = binding;
        this.adapter = adapter;
        binding.dropdownInput.setAdapter(adapter);
        this.listener = listener;
        this.textWatcher = watcher;
        this.binding.dropdownInput.addTextChangedListener(watcher);
        // These listener fields are already set here, because Java runs field initializers before
        // the constructor body.
        this.binding.dropdownInput.setOnEditorActionListener(editorActionListener);
        this.binding.dropdownInput.setOnItemClickListener(itemClickListener);

        this.binding.inputLayout.setHint(hint);
    }

    public void reset() {
        // The watcher is detached around setText so clearing the field is not reported as typed
        // input; it is attached again right after.
        binding.dropdownInput.removeTextChangedListener(textWatcher);
        binding.dropdownInput.setText("");
        binding.dropdownInput.addTextChangedListener(textWatcher);
        adapter.clearItems();
        binding.dropdownInput.dismissDropDown();
    }

    public void showResults(List<SearchPin> results) {
        // Items are set before opening the dropdown, but the adapter redraws only once its filter
        // publishes, so the list may show the old rows briefly.
        adapter.setItems(results);
        binding.dropdownInput.showDropDown();
    }

    public void bindListeners() {
        binding.dropdownInput.setOnClickListener(clickListener);
        binding.dropdownInput.setOnFocusChangeListener(focusListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = (adapterView, view, i, l) ->
        onSuggestionSelected(adapterView, view, i, l);

    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) ->
            isSearchAction(v, actionId, event);

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            binding.dropdownInput.showDropDown();
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Only gaining focus opens the dropdown; losing focus leaves it as it is.
            if (b) {
                binding.dropdownInput.showDropDown();
            }
        }
    };

    private void onSuggestionSelected(AdapterView adapterView, View view, int i, long l) {
        // The position i indexes straight into the adapter's current list, so the item is the one
        // shown at that row.
        listener.onSelected(adapter.getItem(i));
    }

    private static boolean isSearchAction(TextView v, int actionId, KeyEvent event) {
        // IME_MASK_ACTION strips option flags from actionId before the comparison. Next or Done
        // returns true, telling the view the action is consumed, so the default handling is
        // skipped; any other action returns false.
        return ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT
                || (actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE);
    }

    public void dismissDropdown() {
        binding.dropdownInput.dismissDropDown();
    }

    public void hideProgress() {
        binding.loadingBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        binding.loadingBar.setVisibility(View.VISIBLE);
    }
}

/*
 * Builds a settings screen in code with a single currency list and coordinates currency changes
 * with an activity-scoped SettingsViewModel. onCreate creates the view model and logs an analytics
 * event, onCreatePreferences fills the list with the currencies of the device's locales, and
 * onActivityCreated observes the view model's currency updates. A choice in the list is not saved
 * directly. The change listener asks the view model to change currency and rejects the edit, and
 * only a success state from the observer writes the new code into the preference and applies it.
 * Progress and errors are shown through the hosting StartActivity.
 */
package com.welvono.pinyourtrip.view.start;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;

import currency.CurrencyUpdate;
import settings.SharedPrefsSettings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SettingsFragment extends PreferenceFragmentCompat {

    SettingsViewModel viewModel;

    /**
     * Collects each distinct currency used by any available locale. The HashSet drops duplicates
     * such as one currency shared by several countries, and sorting by ISO code gives a stable
     * order, for example AUD before EUR before USD.
     */
    public static List<Currency> getAvailableCurrencies() {

        Set<Currency> currencies = new HashSet();

        for (Locale locale : Locale.getAvailableLocales()) {

            try {
                // Can return null for a region with no currency, which the check below skips.
                Currency currency = Currency.getInstance(locale);
                if (currency != null) {
                    currencies.add(currency);
                }
            }
            catch (Exception ignored) {
                // locales without a supported country have no currency
            }
        }

        List currencyList = new ArrayList(currencies);
        Collections.sort(currencyList, new Comparator<Currency>() {

            @Override
            public int compare(Currency currency, Currency currency1) {
                return currency.getCurrencyCode().compareTo(currency1.getCurrencyCode());
            }
        });

        return currencyList;
    }

    private boolean onCurrencyChanged(Preference pref, Object o) {

        ListPreference listPref = (ListPreference)pref;
        // Only a different code starts a change; picking the current value again does nothing.
        if (!listPref.getValue().equals(o)) {

            // Passes the old code, the new code and the new currency's symbol in the default
            // locale.
            viewModel.changeCurrency(currencyPreference.getValue(),
                (String)o,
                Currency.getInstance((String)o).getSymbol());
        }
        // Returning false rejects the edit, so the stored value stays the old code until the
        // observer's success case calls setValue with the confirmed code.
        return false;
    }

    /**
     * Created in onCreatePreferences; onCurrencyChanged reads its value as the old code, and the
     * observer writes the confirmed code back into it.
     */
    ListPreference currencyPreference;

    @Override public void onCreatePreferences(Bundle bundle, String rootKey) {

        Context ctx = getPreferenceManager().getContext();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(ctx);
        root.setIconSpaceReserved(false);

        currencyPreference = new ListPreference(ctx);
        new ListPreference(ctx);

        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();

        // Each entry shows code and display name, for example "EUR - Euro" in an English locale,
        // while the stored value is just the code.
        for (Currency field : getAvailableCurrencies()) {

            entries.add(field.getCurrencyCode() + " - " + field.getDisplayName());
            values.add(field.getCurrencyCode());
        }

        currencyPreference.setKey("currency");
        currencyPreference.setEntries(entries.toArray(new CharSequence[0]));
        currencyPreference.setEntryValues(values.toArray(new CharSequence[0]));
        currencyPreference.setTitle(R.string.currency_pref_label);
        currencyPreference.setSummary(R.string.currency_pref_message);
        // The default applies only while nothing is yet saved under the currency key.
        currencyPreference.setDefaultValue(SharedPrefsSettings.defaultCurrencyCode());

        currencyPreference.setOnPreferenceChangeListener((preference, newValue) -> onCurrencyChanged(preference, newValue));

        root.addPreference(currencyPreference);
        setPreferenceScreen(root);
    }

    @Override public void onActivityCreated(Bundle bundle) {

        super.onActivityCreated(bundle);

        // viewModel is already set because onCreate runs before onActivityCreated. The observer is
        // tied to the view's lifecycle, so it stops when the view is destroyed.
        viewModel.currencyUpdate.observe(getViewLifecycleOwner(), new Observer<CurrencyUpdate>() {

            @Override public void onChanged(CurrencyUpdate currencyUpdate) {

                State<String> state = currencyUpdate.currencyState;

                // Only states 1, 2 and 4 are handled; any other state leaves the screen unchanged.
                // Each branch casts the host to StartActivity, so this fragment must be shown in
                // one.
                switch (state.getState()) {

                    case 1:
                        ((StartActivity)requireActivity()).showProgress(getString(R.string.progress_downloading_guidebook));
                        break;

                    case 4:
                        ((StartActivity)requireActivity()).hideProgress();
                        ((StartActivity)requireActivity()).showMessage(state.getErrorMessage());
                        break;

                    case 2:
                        ((StartActivity)requireActivity()).hideProgress();
                        String currencyCode = state.getResult();
                        // Writing the value here, after the update succeeded, is what finally
                        // saves the choice that onCurrencyChanged rejected.
                        currencyPreference.setValue(currencyCode);
                        viewModel.applyCurrency(currencyCode);
                        break;
                }
            }
        });
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HashMap<String, String> settingsMapParams = new HashMap<>();
        // The event parameter is the device's language code, such as en.
        settingsMapParams.put("param", Locale.getDefault().getLanguage());

        PinYourTrip.trackEventWithParams("settings_view", settingsMapParams);
        setHasOptionsMenu(true);

        // Scoped to the activity, so other fragments of the same activity get the same
        // SettingsViewModel. The repository object serves as the provider's factory.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(SettingsViewModel.class);
    }

    @Override public void onResume() {

        super.onResume();
        // Reports this screen under the name StartSettings each time it resumes.
        PinYourTrip.trackActivity(requireActivity(), "StartSettings");
    }

    @Override public void onDestroyView() {

        super.onDestroyView();
    }
}

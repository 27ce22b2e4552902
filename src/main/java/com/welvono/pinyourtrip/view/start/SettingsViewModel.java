package com.welvono.pinyourtrip.view.start;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.TripInteractor;
import app.rx.schedulers.Schedulers;
import currency.CurrencyUpdate;

/**
 * Changes the home currency: every trip's budgets are converted first, and the new code is
 * confirmed through currencyUpdate before the settings take it.
 */
public class SettingsViewModel extends BaseViewModel {
	MutableLiveData<CurrencyUpdate> currencyUpdate;
	TripInteractor tripManager;

	public SettingsViewModel(DetailsModule detailsModule) {
		this.currencyUpdate = new MutableLiveData<>();
		this.tripManager = detailsModule.getGuidePresenter();
	}

	/**
	 * exportTrip forwards to TripManager.convertAllBudgets, which asks the rate from the current
	 * code to the new one and rewrites every trip file.
	 */
	void changeCurrency(String currencyCode, String newCurrencyCode, String newCurrencySymbol) {
		CurrencyUpdate update = new CurrencyUpdate(newCurrencyCode);
		addDisposable(tripManager.exportTrip(currencyCode, newCurrencyCode, newCurrencySymbol)
				.subscribeOn(Schedulers.defaultScheduler())
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					update.currencyState.setLoading();
					currencyUpdate.setValue(update);
				})
				.subscribe(() -> {
					update.currencyState.setResult(newCurrencyCode);
					currencyUpdate.setValue(update);
				}, error -> {
					update.currencyState.setError(error);
					currencyUpdate.setValue(update);
				}));
	}

	/**
	 * removeFile forwards to TripManager.setDefaultCurrency.
	 */
	void applyCurrency(String currencyCode) {
		tripManager.removeFile(currencyCode);
	}
}

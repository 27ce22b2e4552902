/*
 * Gives view models a shared collection for Rx disposables plus one replaceable single
 * subscription. onCleared clears the collection and disposes that subscription.
 * replaceSubscription disposes the previous subscription before it stores the new one.
 */
package app.base;

import androidx.lifecycle.ViewModel;

import app.rx.types.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BaseViewModel extends ViewModel {

  private Disposable subscription;
  private CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCleared() {
    super.onCleared();
    clearDisposables();
    disposeSubscription();
  }

  protected void replaceSubscription(Disposable newSubscription) {
    disposeSubscription();
    this.subscription = newSubscription;
  }

  protected void disposeSubscription() {
    if (subscription != null) {
      subscription.dispose();
    }
  }

  protected void addDisposable(Disposable disposable) {
    disposables.add(disposable);
  }

  protected void clearDisposables() {
    disposables.clear();
  }
}

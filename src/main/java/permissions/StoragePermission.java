package permissions;

import io.reactivex.rxjava3.core.Observable;

/**
 * Storage access for shared trips. They are written to the app's own files directory, which needs
 * no runtime permission, so access is always granted.
 */
public final class StoragePermission {

    public static Observable<Boolean> request() {
        return Observable.just(true);
    }
}

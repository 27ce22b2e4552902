package app.rx.schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * The schedulers the view models use: the main thread for results, io for the work.
 */
public final class Schedulers {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler defaultScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }
}

package time;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import scheduling.Scheduler;

/**
 * The app's schedulers: RxJava's io and computation pools and the Android main thread.
 */
public class TimeProvider implements Scheduler {

    @Override
    public io.reactivex.rxjava3.core.Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public io.reactivex.rxjava3.core.Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public io.reactivex.rxjava3.core.Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}

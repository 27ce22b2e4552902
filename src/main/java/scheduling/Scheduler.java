package scheduling;

/**
 * The RxJava schedulers the repositories run their work on; handed in, so tests can supply
 * their own.
 */
public interface Scheduler {

    /** For blocking work: files, network. */
    io.reactivex.rxjava3.core.Scheduler io();

    /** For CPU-bound work: parsing, ranking. */
    io.reactivex.rxjava3.core.Scheduler computation();

    /** The Android main thread, for results shown on screen. */
    io.reactivex.rxjava3.core.Scheduler mainThread();
}

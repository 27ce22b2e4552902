/*
 * Creates one shared instance each of the single, computation, I/O, trampoline and new-thread
 * schedulers when the class is first loaded. Four of them are built through RxJavaPlugins init
 * hooks, so a registered init handler can replace or wrap them. Each factory returns the instance
 * kept in a nested holder class, so a scheduler object is only built when its factory is actually
 * called. The computation and I/O accessors pass the stored instance through the matching
 * RxJavaPlugins hook on every call.
 */
package schedulers;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Holds the shared scheduler instances.
 */
public final class Schedulers {

    final static Scheduler single;
    final static Scheduler computation;
    final static Scheduler io;
    final static Scheduler trampoline;
    final static Scheduler newThread;

    /**
     * Returns what the current computation hook makes of the stored instance, or the instance
     * itself when no hook is set, so a hook registered after class loading still takes effect.
     */
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    static {
        single = RxJavaPlugins.initSingleScheduler(new SingleFactory()::call);
        computation = RxJavaPlugins.initComputationScheduler(new ComputationFactory()::call);
        io = RxJavaPlugins.initIoScheduler(new IoFactory()::call);
        // Taken directly rather than through an init hook, so no init handler can substitute the
        // trampoline scheduler.
        trampoline = TrampolineScheduler.instance();
        newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadFactory()::call);
    }

    static final class SingleFactory implements Callable<Scheduler> {

        public Scheduler call() {
            return SingleInstance.instance;
        }
    }

    /**
     * This holder is only loaded when SingleFactory.call first reads it, and the JVM initializes a
     * class once, so the scheduler is built at most once and only on demand; the other holders
     * below work the same way.
     */
    static final class SingleInstance {

        final static Scheduler instance = new SingleScheduler();
    }

    static final class ComputationFactory implements Callable<Scheduler> {

        public Scheduler call() {
            return ComputationInstance.instance;
        }
    }

    static final class ComputationInstance {

        final static Scheduler instance = new ComputationScheduler();
    }

    static final class IoFactory implements Callable<Scheduler> {

        public Scheduler call() {
            return IoInstance.instance;
        }
    }

    static final class IoInstance {

        final static Scheduler instance = new IoScheduler();
    }

    static final class NewThreadFactory implements Callable<Scheduler> {

        public Scheduler call() {
            return NewThreadInstance.instance;
        }
    }

    static final class NewThreadInstance {

        final static Scheduler instance = new NewThreadScheduler();
    }
}

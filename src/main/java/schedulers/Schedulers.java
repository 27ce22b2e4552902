package schedulers;

import java.util.concurrent.Callable;

import te.m_2;

/**
 * Holds the shared scheduler instances.
 */
public final class Schedulers {

    final static m_2 single;
    final static m_2 computation;
    final static m_2 io;
    final static m_2 trampoline;
    final static m_2 newThread;

    public static m_2 computation() {
        return kf.a_2.o(computation);
    }

    public static m_2 io() {
        return kf.a_2.q(io);
    }

    static {
        // Runs once at class initialisation. Factories are handed over rather than instances, so
        // each instance is built only when its factory's call() first runs.
        single = kf.a_2.h(new SingleFactory());
        computation = kf.a_2.e(new ComputationFactory());
        io = kf.a_2.f(new IoFactory());
        trampoline = gf.l_2.d();
        newThread = kf.a_2.g(new NewThreadFactory());
    }

    /**
     * Each instance sits in its own holder class, which the JVM initialises on first access. This
     * gives lazy, thread-safe, one-time creation.
     */
    static final class SingleFactory implements Callable<m_2> {

        public m_2 call() {
            return SingleInstance.instance;
        }
    }

    static final class SingleInstance {

        final static m_2 instance = new gf.k_2();
    }

    static final class ComputationFactory implements Callable<m_2> {

        public m_2 call() {
            return ComputationInstance.instance;
        }
    }

    static final class ComputationInstance {

        final static m_2 instance = new gf.b_2();
    }

    static final class IoFactory implements Callable<m_2> {

        public m_2 call() {
            return IoInstance.instance;
        }
    }

    static final class IoInstance {

        final static m_2 instance = new gf.c_2();
    }

    static final class NewThreadFactory implements Callable<m_2> {

        public m_2 call() {
            return NewThreadInstance.instance;
        }
    }

    static final class NewThreadInstance {

        final static m_2 instance = new gf.d_2();
    }
}

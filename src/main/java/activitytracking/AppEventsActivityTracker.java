/*
 * Tracks app sessions from activity lifecycle callbacks that enable registers once. logResume and
 * logPause update a shared count of live activities on the calling thread, then post the session
 * work to a single-thread scheduler, so session reads, writes and logging run one at a time in the
 * order they were posted. A pause that leaves no live activity schedules an end-of-session task
 * after the session timeout, and a later resume or pause cancels it through cancelPendingFlush.
 * Resume starts a new session when none exists or when the gap since the last event exceeds the
 * timeout, and counts an interruption for gaps over one second.
 */
package activitytracking;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.appevents.internal.AppEventUtility;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.appevents.internal.Constants;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Logger;
import com.facebook.internal.Utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppEventsActivityTracker {

  private static final String TAG = "x1.a";

  /**
   * One worker thread runs every session task, so changes to currentSession never overlap and
   * happen in submission order.
   */
  private static final ScheduledExecutorService scheduler;
  /**
   * Guards pendingFlush so that scheduling and cancelling the end-of-session task cannot
   * interleave.
   */
  private static final Object lock = new Object();
  private static String sourceApplication;
  /**
   * Resumed activities not yet paused: incremented in logResume, decremented in logPause, and
   * reset to 0 if it would go negative.
   */
  private static AtomicInteger activityCount = new AtomicInteger(0);
  /**
   * The scheduled end-of-session task, or null when none is pending.
   */
  private static volatile ScheduledFuture pendingFlush;
  /**
   * Session being tracked; null before the first resume or restore, and again after a session
   * ends.
   */
  private static volatile SessionInfo currentSession;
  private static AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * Started minus stopped activities, changed only in the lifecycle callbacks; zero means no
   * activity is started.
   */
  private static int startedActivities = 0;
  /**
   * Time of the latest resume in ms, read by pause tasks to compute time spent; 0 until the first
   * resume.
   */
  private static long lastResumeTime;

  static {
    scheduler = Executors.newSingleThreadScheduledExecutor();
  }

  /**
   * cancel(false) does not interrupt a task that is already running, but the field is cleared
   * either way.
   */
  private static void cancelPendingFlush() {
    synchronized (lock) {
      if (pendingFlush != null) {
        pendingFlush.cancel(false);
      }
      pendingFlush = null;
    }
  }

  /**
   * Uses the SDK default timeout when no settings are available for the application id.
   */
  private static int getSessionTimeoutSeconds() {
    FetchedAppSettings settings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId());
    if (settings == null) {
      return Constants.getDefaultAppEventsSessionTimeoutInSeconds();
    }
    return settings.getSessionTimeoutInSeconds();
  }

  private static void logPause(final Activity activity) {
    // A pause without a matching resume is reset to 0 so that the next resume brings the count
    // back to 1, not 0.
    if (activityCount.decrementAndGet() < 0) {
      activityCount.set(0);
      Log.w(
          TAG,
          "Unexpected activity pause without a matching activity "
              + "resume. Logging data may be incorrect. Make sure you call activateApp "
              + "from your Application's onCreate method");
    }

    cancelPendingFlush();
    // Captured on the calling thread so the event time is the pause itself, not when the scheduler
    // gets to it.
    final long now = System.currentTimeMillis();
    final String activityName = Utility.getActivityName(activity);

    CodelessManager.onActivityPaused(activity);

    Runnable pauseRunnable =
        new Runnable() {
          @Override
          public void run() {
            // A pause can be handled before any session exists; one is started at the pause time
            // so the update below has a target.
            if (currentSession == null) {
              currentSession = new SessionInfo(now, null);
            }

            currentSession.setSessionLastEventTime(now);
            // Read on the worker thread: if another activity resumed in the meantime, no
            // end-of-session task is scheduled.
            if (activityCount.get() <= 0) {
              Runnable endSessionRunnable =
                  new Runnable() {
                    @Override
                    public void run() {
                      // Checked again when the timer fires, in case an activity resumed after the
                      // task was scheduled.
                      if (activityCount.get() <= 0) {
                        SessionLogger.logDeactivateApp(activityName, currentSession, sourceApplication);
                        SessionInfo.clearSavedSessionFromDisk();
                        currentSession = null;
                      }

                      synchronized (lock) {
                        pendingFlush = null;
                      }
                    }
                  };

              synchronized (lock) {
                // Example: with a 60 s timeout, the session ends 60 s after this pause unless a
                // resume or pause cancels the task first.
                pendingFlush =
                    getScheduler()
                        .schedule(
                            endSessionRunnable,
                            getSessionTimeoutSeconds(),
                            TimeUnit.SECONDS);
              }
            }
            long lastResumeTime = AppEventsActivityTracker.lastResumeTime;
            long durationOfEvent = 0;
            if (lastResumeTime > 0) {
              // Example: resume at 10000 ms and pause at 25500 ms give 15 s, because integer
              // division drops the 500 ms; with no resume yet the duration stays 0.
              durationOfEvent = (now - lastResumeTime) / 1000; // converting to seconds
            }
            AutomaticAnalyticsLogger.logActivityTimeSpentEvent(activityName, durationOfEvent);
            currentSession.writeSessionToDisk();
          }
        };
    scheduler.execute(pauseRunnable);
  }

  public static void logResume(Activity activity) {
    // Counted before the task is posted, so a pause task that runs later already sees this
    // activity as live.
    activityCount.incrementAndGet();

    cancelPendingFlush();
    final long now = System.currentTimeMillis();
    // Written on the calling thread and read later by pause tasks on the scheduler thread.
    lastResumeTime = now;
    final String activityName = Utility.getActivityName(activity);

    CodelessManager.onActivityResumed(activity);

    Runnable resumeRunnable =
        new Runnable() {
          @Override
          public void run() {
            if (currentSession == null) {
              currentSession = new SessionInfo(now, null);

              SessionLogger.logActivateApp(activityName, null, sourceApplication);
            } else if (currentSession.getSessionLastEventTime() != null) {
              // Gap since the session's last event. Above the timeout (60 s means 60000 ms), the
              // old session ends and a new one starts. Above 1000 ms, only the interruption count goes up.
              long suspendTime = now - currentSession.getSessionLastEventTime();
              // Example: timeout 60, last event at 100000 ms. A resume at 170000 ms gives a 70000
              // ms gap above 60000, so the old session is closed and a new one logged. A resume at
              // 102500 ms gives 2500 ms, which only adds an interruption.
              if (suspendTime > getSessionTimeoutSeconds() * 1000) {
                SessionLogger.logDeactivateApp(activityName, currentSession, sourceApplication);
                SessionLogger.logActivateApp(activityName, null, sourceApplication);
                currentSession = new SessionInfo(now, null);
              } else if (suspendTime > 1000) {
                currentSession.incrementInterruptionCount();
              }
            }

            // Runs on every path, so the next gap is measured from this resume.
            currentSession.setSessionLastEventTime(now);
            currentSession.writeSessionToDisk();
          }
        };
    scheduler.execute(resumeRunnable);
  }

  public static void enable(Application application, String applicationId) {
    // Only the first call goes on; later calls return at once and leave sourceApplication
    // unchanged.
    if (!initialized.compareAndSet(false, true)) {
      return;
    }
    sourceApplication = applicationId;
    // Codeless events are switched on or off according to the feature check result delivered to
    // the callback.
    FeatureManager.checkFeature(
        FeatureManager.Feature.CodelessEvents,
        new FeatureManager.Callback() {
          @Override
          public void onCompleted(boolean enabled) {
            if (enabled) {
              CodelessManager.enable();
            } else {
              CodelessManager.disable();
            }
          }
        });
    application.registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityCreated");
            AppEventUtility.assertIsMainThread();
            ensureSession(activity);
          }

          @Override
          public void onActivityDestroyed(Activity activity) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityDestroyed");
            logDestroy(activity);
          }

          @Override
          public void onActivityPaused(Activity activity) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityPaused");
            AppEventUtility.assertIsMainThread();
            logPause(activity);
          }

          @Override
          public void onActivityResumed(Activity activity) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityResumed");
            AppEventUtility.assertIsMainThread();
            logResume(activity);
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivitySaveInstanceState");
          }

          @Override
          public void onActivityStarted(Activity activity) {
            // Increased on start and decreased on stop; isBackground reads it.
            ++startedActivities;
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityStarted");
          }

          @Override
          public void onActivityStopped(Activity activity) {
            Logger.log(LoggingBehavior.APP_EVENTS, TAG, "onActivityStopped");
            // The logger is told about the stop before the started count drops.
            AppEventsLogger.onContextStop();
            --startedActivities;
          }
        });
  }

  static ScheduledExecutorService getScheduler() {
    return scheduler;
  }

  /**
   * Returns null while no session is held.
   */
  public static UUID getCurrentSessionId() {
    if (currentSession != null) {
      return currentSession.getSessionId();
    }
    return null;
  }

  public static boolean isBackground() {
    // Also true before any activity has started.
    return startedActivities == 0;
  }

  public static void ensureSession(Activity activity) {
    getScheduler()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // Restores a stored session only when none is in memory. Android creates an
                // activity before resuming it, so this task is queued ahead of that activity's
                // resume task, which then reuses the restored session.
                if (currentSession == null) {
                  currentSession = SessionInfo.getStoredSessionInfo();
                }
              }
            });
  }

  private static void logDestroy(Activity activity) {
    CodelessManager.onActivityDestroyed(activity);
  }
}

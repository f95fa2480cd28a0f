/*
 * Tracks the app's activities through Application lifecycle callbacks that init registers, and
 * MiloApplication calls init at startup. Creation pushes each activity onto a shared static stack
 * and adds a weak reference to weakActivities, and destruction removes it from both. Start and
 * stop callbacks keep a count of started activities and a weak reference to the most recently
 * started one. The stack drives lookups and bulk finishing, while the getters read the weak
 * references under a lock on the class.
 */
package com.miterix.milo.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityManagerHelper {
  private static ActivityManagerHelper instance;
  /**
   * Created lazily by pushActivity, and peek, pop, remove, finish and hasActivity read it
   * directly, so they need at least one activity to have been created after init.
   */
  private static Stack<Activity> activityStack;
  /**
   * Rises on each start and falls on each stop, so it counts activities that are started but not
   * stopped: A starts (1), B starts (2), A stops (1), and zero means none is started.
   */
  private int startedCount = 0;
  /**
   * Holds weak references, so the list itself keeps no activity in memory, and its last entry is
   * the most recently created activity still listed.
   */
  public static List<WeakReference<Activity>> weakActivities = new ArrayList<>();
  WeakReference<Activity> startedActivityRef;

  private ActivityManagerHelper() {
  }

  public int getStartedCount() {
    return startedCount;
  }

  public static ActivityManagerHelper getInstance() {
    if (instance == null) {
      instance = new ActivityManagerHelper();
    }
    return instance;
  }

  public void init(Application context) {
    registerLifecycleCallbacks(context);
  }

  public void pushActivity(Activity activity) {
    if (activityStack == null) {
      activityStack = new Stack<Activity>();
    }
    activityStack.add(activity);
  }

  public Activity peekTopActivity() {
    // Stack.lastElement throws NoSuchElementException when the stack is empty, and the same holds
    // for popTopActivity.
    return activityStack.lastElement();
  }

  public void popTopActivity() {
    Activity lastActivity = activityStack.lastElement();
    removeActivity(lastActivity);
  }

  public void removeActivity(Activity activity) {
    if (activity != null) {
      // Removes by equality, and an activity not in the stack leaves it unchanged.
      activityStack.remove(activity);
    }
  }

  public void finishActivity(Class<?> clzz) {
    for (Activity activity : activityStack) {
      if (activity.getClass()
          .equals(clzz)) {
        activity.finish();
      }
    }
  }

  public void finishAllActivities() {
    // finish only requests destruction, and each destroy callback arrives later.
    for (int i = 0, size = activityStack.size(); i < size; i++) {
      if (null != activityStack.get(i)) {
        activityStack.get(i)
            .finish();
      }
    }
    // The stack is cleared right away, so those later destroy callbacks find nothing left to
    // remove.
    activityStack.clear();
  }

  public boolean isStackEmpty() {
    return activityStack == null || activityStack.isEmpty();
  }

  public boolean hasActivity(Class cls) {
    for (Activity activity : activityStack) {
      if (activity.getClass()
          .equals(cls)) {
        return true;
      }
    }
    return false;
  }

  @RequiresApi(api = 29)
  public static String getTopActivityName(Context context) {
    String topActivityName = null;
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos =
        activityManager.getRunningTasks(1);
    if (runningTaskInfos != null) {
      ComponentName topActivity = runningTaskInfos.get(0).topActivity;
      // The result is ComponentName's string form, which includes the package and class names.
      topActivityName = topActivity.toString();
    }
    return topActivityName;
  }

  public void registerLifecycleCallbacks(final Application context) {
    context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        pushActivity(activity);
        weakActivities.add(new WeakReference<Activity>(activity));
      }

      @Override
      public void onActivityStarted(@NonNull Activity activity) {
        startedActivityRef = new WeakReference<Activity>(activity);
        startedCount++;
      }

      @Override public void onActivityResumed(@NonNull Activity activity) {

      }

      @Override public void onActivityPaused(@NonNull Activity activity) {

      }

      @Override
      public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
      }

      @Override
      public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(@NonNull Activity activity) {

        // Takes the same class lock as getStartedActivity and getLastCreatedActivity, so they
        // never see the list mid-removal.
        synchronized (ActivityManagerHelper.class) {
          removeActivity(activity);
          // Entries whose activity has already been collected are skipped, not removed.
          for (WeakReference<Activity> ref : weakActivities) {
            if (ref.get() != null) {
              if (activity == ref.get()) {
                weakActivities.remove(ref);
                // Breaking right after the remove is required, because continuing a for-each over
                // the ArrayList after changing it would throw ConcurrentModificationException.
                break;
              }
            }
          }
        }
      }
    });
  }

  public Activity getStartedActivity() {
    synchronized (ActivityManagerHelper.class) {
      if (startedActivityRef != null) {
        return startedActivityRef.get();
      }
      return null;
    }
  }

  public Activity getLastCreatedActivity() {
    synchronized (ActivityManagerHelper.class) {
      if (weakActivities.size() >= 1) {
        // Index of the newest entry: with three entries it is 2. The returned referent may be null
        // if that activity was already collected.
        int index = weakActivities.size() - 1;
        if (weakActivities.size() > index) {
          return weakActivities.get(index)
              .get();
        }
        return null;
      }
      return null;
    }
  }

  public Activity getCurrentStartedActivity() {
    // Unlike getStartedActivity, this has no null check and no lock, so it needs some activity to
    // have started since init.
    return startedActivityRef.get();
  }

  public void finishOtherActivities(Activity except) {
    for (int i = 0, size = activityStack.size(); i < size; i++) {
      // Every activity except the given one is asked to finish, and entries leave the stack only
      // as each destroy callback arrives.
      if (null != activityStack.get(i) && except != activityStack.get(i)) {
        activityStack.get(i)
            .finish();
      }
    }
  }
}

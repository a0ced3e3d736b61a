// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the served one is a Kotlin AAR started by
// an androidx.startup provider that Robolectric never runs, so this stand-in does its work. Its
// lifecycle follows the running application's started activities: observers get onStart when the
// first one starts and onStop when the last one stops.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static Application application;
    private static ProcessLifecycleOwner owner;

    private final List<LifecycleObserver> observers = new ArrayList<>();
    private int startedActivities;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
            // As with the real one, an observer added while started is brought up to date.
            if (startedActivities > 0) dispatch(observer, true);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            // Never RESUMED here, unlike the library's process lifecycle.
            return startedActivities > 0 ? State.STARTED : State.CREATED;
        }
    };

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (++startedActivities == 1) dispatchAll(true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stop goes out as soon as the count reaches zero, while the library waits a short
            // delay first.
            if (startedActivities > 0 && --startedActivities == 0) dispatchAll(false);
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    /**
     * The application is the framework's current one (Robolectric sets it up for each test), so
     * no project code has to hand it over. Called first from an activity's onCreate, this registers
     * before that activity starts; a new application gets a fresh owner.
     */
    public static synchronized LifecycleOwner get() {
        Application current = ActivityThread.currentApplication();
        if (owner == null || current != application) {
            application = current;
            owner = new ProcessLifecycleOwner();
            current.registerActivityLifecycleCallbacks(owner.callbacks);
        }
        return owner;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void dispatchAll(boolean start) {
        for (LifecycleObserver observer : new ArrayList<>(observers)) dispatch(observer, start);
    }

    private void dispatch(LifecycleObserver observer, boolean start) {
        // Only DefaultLifecycleObserver gets calls here, and only onStart and onStop; the library
        // also sends onCreate, onResume and onPause, and serves LifecycleEventObserver too.
        if (!(observer instanceof DefaultLifecycleObserver)) return;
        if (start) ((DefaultLifecycleObserver) observer).onStart(this);
        else ((DefaultLifecycleObserver) observer).onStop(this);
    }
}

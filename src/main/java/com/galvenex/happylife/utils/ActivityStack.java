/*
 * Keeps one process-wide list of activities so they can be closed together. Each activity joins
 * through addActivity, finishActivity drops and finishes one, and exit finishes all of them and
 * empties the list.
 */
package com.galvenex.happylife.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack (MyAppliction.addActivity/exit). Finishing the embedded tab pages also
 * finishes their host, through Activity.finishFromChild.
 */
public class ActivityStack {
    private static ActivityStack stack;
    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (stack == null) {
            stack = new ActivityStack();
        }
        return stack;
    }

    public void addActivity(Context context) {
        // The Context must really be an Activity; passing any other Context makes this cast throw
        // ClassCastException.
        activities.add((Activity) context);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is cleared after the loop, not inside it, because removing from a list while
        // iterating it with for-each throws ConcurrentModificationException.
        activities.clear();
    }
}

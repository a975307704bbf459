package com.quararen.frame;

import android.app.Activity;

/** Hands view models the activity they work for (Java, so Kotlin reads it as getActivityContext() and activityContext). */
public interface IActivityHandler {
    Activity getActivityContext();
}

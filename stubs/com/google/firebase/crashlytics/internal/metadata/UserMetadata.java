package com.google.firebase.crashlytics.internal.metadata;

import java.util.List;
import java.util.Map;

/**
 * Stands in for Firebase Crashlytics' UserMetadata (not served): the session lambda TaskRunnable
 * kind 2 calls.
 */
public class UserMetadata {

    public static void c(UserMetadata metadata, String sessionId, Map keys, List rollouts) {
    }
}

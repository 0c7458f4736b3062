package com.google.firebase.crashlytics.internal.metadata;

import java.util.List;
import java.util.Map;

/**
 * Stands in for Firebase Crashlytics' UserMetadata (not served): the session lambda TaskRunnable
 * kind 2 calls. It keeps the values the session's metadata store would write.
 */
public class UserMetadata {
    public String sessionId;
    public Map keys;
    public List rollouts;

    public static void c(UserMetadata metadata, String sessionId, Map keys, List rollouts) {
        metadata.sessionId = sessionId;
        metadata.keys = keys;
        metadata.rollouts = rollouts;
    }
}

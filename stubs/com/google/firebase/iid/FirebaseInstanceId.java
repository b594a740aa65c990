// Stand-in for Firebase instance id: no server is asked; the token is a random id made once per
// process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * Unlike Firebase, not kept across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    /** The one instance. */
    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    /** The instance id and token. */
    public Task<InstanceIdResult> d() {
        return new Task<>(new InstanceIdResult(token));
    }
}

// Stand-in for Firebase instance id's InstanceIdResult.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /** The instance id token. */
    public String a() {
        return token;
    }
}

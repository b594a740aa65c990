package com.google.firebase.heartbeat;

/** Gives the user agent string of the registered libraries. */
public interface UserAgentProvider {
  String getUserAgent();
}

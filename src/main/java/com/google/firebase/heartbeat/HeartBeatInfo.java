package com.google.firebase.heartbeat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The process's heartbeat codes, appended to the user agent in the order they came. */
public final class HeartBeatInfo {
  private static final HeartBeatInfo INSTANCE = new HeartBeatInfo();

  private final Set<LibraryVersion> heartBeatCodes = new LinkedHashSet<>();

  private HeartBeatInfo() {}

  public static HeartBeatInfo getInstance() {
    return INSTANCE;
  }

  public synchronized void addHeartBeatCode(LibraryVersion code) {
    heartBeatCodes.add(code);
  }

  public synchronized Set<LibraryVersion> getHeartBeatCodes() {
    return Collections.unmodifiableSet(new LinkedHashSet<>(heartBeatCodes));
  }
}

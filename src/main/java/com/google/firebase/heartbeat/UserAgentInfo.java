/*
 * Produces a user-agent string of space-separated name/version pairs. The registered library
 * versions are formatted once at construction, and each getUserAgent call appends the current
 * heart beat codes in the same format when there are any. component() registers it as the
 * UserAgentProvider, fed with the set of all LibraryVersion components.
 */
package com.google.firebase.heartbeat;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Generates information for the current user agent/product version
 */
public class UserAgentInfo implements UserAgentProvider {

  private final String libraries;
  private final HeartBeatInfo heartBeatInfo;

  UserAgentInfo(
      Set<LibraryVersion> libraries, HeartBeatInfo heartBeatInfo) {
    this.libraries = formatLibraryVersions(libraries);
    this.heartBeatInfo = heartBeatInfo;
  }

  @Override
  public String getUserAgent() {

    Set<LibraryVersion> heartBeats = heartBeatInfo.getHeartBeatCodes();
    // With no heart beat codes, only the stored library string is returned, with no trailing
    // space.
    if (heartBeats.isEmpty()) {
      return libraries;
    }

    return libraries + " " + formatLibraryVersions(heartBeatInfo.getHeartBeatCodes());
  }

  /**
   * Returns a properly formatted library/version tuple: Library/Version Library/Version
   *
   * <p>An empty set will return an empty string
   */
  private static String formatLibraryVersions(Set<LibraryVersion> libraries) {
    StringBuilder stringBuilder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();

    while (iterator.hasNext()) {
      LibraryVersion libraryVersion = iterator.next();
      stringBuilder.append(libraryVersion.getLibraryName());
      stringBuilder.append('/');
      stringBuilder.append(libraryVersion.getVersion());
      // The separator goes only between pairs, e.g. a/1 and b/2 give "a/1 b/2"; the order follows
      // the set's iterator.
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }

    return stringBuilder.toString();
  }

  public static com.google.firebase.components.Component<UserAgentProvider> component() {
    return com.google.firebase.components.Component
        .builder(UserAgentProvider.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(
            container ->
                new UserAgentInfo(
                    container.setOf(LibraryVersion.class), HeartBeatInfo.getInstance()))
        .build();
  }
}

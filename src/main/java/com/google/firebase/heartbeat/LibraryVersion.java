package com.google.firebase.heartbeat;

/** A library's name and version, one "name/version" pair of the user agent. */
public final class LibraryVersion {
  private final String libraryName;
  private final String version;

  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  public String getLibraryName() {
    return libraryName;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof LibraryVersion)) {
      return false;
    }
    LibraryVersion that = (LibraryVersion) other;
    return libraryName.equals(that.libraryName) && version.equals(that.version);
  }

  @Override
  public int hashCode() {
    return libraryName.hashCode() * 31 + version.hashCode();
  }
}

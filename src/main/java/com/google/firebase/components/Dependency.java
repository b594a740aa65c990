package com.google.firebase.components;

/** A component's need for one interface, or for the set of all its set components. */
public final class Dependency {
  private final Class<?> anInterface;
  private final boolean required;
  private final boolean set;

  private Dependency(Class<?> anInterface, boolean required, boolean set) {
    this.anInterface = anInterface;
    this.required = required;
    this.set = set;
  }

  /** Needs the single component that provides {@code anInterface}. */
  public static Dependency required(Class<?> anInterface) {
    return new Dependency(anInterface, true, false);
  }

  /** Needs the set of all set components that provide {@code anInterface}, which may be empty. */
  public static Dependency setOf(Class<?> anInterface) {
    return new Dependency(anInterface, false, true);
  }

  public Class<?> getInterface() {
    return anInterface;
  }

  public boolean isRequired() {
    return required;
  }

  public boolean isSet() {
    return set;
  }

  @Override
  public String toString() {
    return (set ? "set of " : "") + anInterface.getName();
  }
}

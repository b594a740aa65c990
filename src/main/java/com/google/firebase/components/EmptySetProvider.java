package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.Set;

/** Serves the empty set for a type that no set component provides. */
class EmptySetProvider implements Provider<Set<Object>> {
  private static final EmptySetProvider INSTANCE = new EmptySetProvider();

  static EmptySetProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public Set<Object> get() {
    return Collections.emptySet();
  }
}

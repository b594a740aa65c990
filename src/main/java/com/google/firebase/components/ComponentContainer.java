package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

/** Gives access to the instances of registered components. */
public abstract class ComponentContainer {
  public abstract <T> Provider<T> getProvider(Class<T> anInterface);

  public abstract <T> Provider<Set<T>> getSetProvider(Class<T> anInterface);

  public <T> Set<T> setOf(Class<T> anInterface) {
    return getSetProvider(anInterface).get();
  }
}

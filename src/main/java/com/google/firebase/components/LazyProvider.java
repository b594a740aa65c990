package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Calls its factory once, on the first get, and serves that instance from then on. */
class LazyProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Object instance = UNINITIALIZED;
  private volatile Provider<T> provider;

  LazyProvider(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          instance = result;
          provider = null;
        }
      }
    }
    return (T) result;
  }
}

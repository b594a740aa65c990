package com.google.firebase.inject;

/** Supplies instances of {@code T}. */
public interface Provider<T> {
  T get();
}

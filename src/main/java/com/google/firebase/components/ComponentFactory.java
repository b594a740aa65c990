package com.google.firebase.components;

/** Creates a component's instance from the dependencies that the container hands it. */
public interface ComponentFactory<T> {
  T create(ComponentContainer container);
}

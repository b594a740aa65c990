package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/** Hands a component's factory only the dependencies that the component declares. */
final class RestrictedComponentContainer extends ComponentContainer {
  private final Set<Class<?>> allowedInterfaces = new HashSet<>();
  private final Set<Class<?>> allowedSetInterfaces = new HashSet<>();
  private final ComponentContainer delegate;

  RestrictedComponentContainer(Component<?> component, ComponentContainer delegate) {
    for (Dependency dependency : component.getDependencies()) {
      if (dependency.isSet()) {
        allowedSetInterfaces.add(dependency.getInterface());
      } else {
        allowedInterfaces.add(dependency.getInterface());
      }
    }
    this.delegate = delegate;
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    if (!allowedInterfaces.contains(anInterface)) {
      throw new DependencyException(
          String.format("Attempting to request an undeclared dependency %s.", anInterface));
    }
    return delegate.getProvider(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> getSetProvider(Class<T> anInterface) {
    if (!allowedSetInterfaces.contains(anInterface)) {
      throw new DependencyException(
          String.format("Attempting to request an undeclared dependency Set<%s>.", anInterface));
    }
    return delegate.getSetProvider(anInterface);
  }
}

/*
 * Builds a dependency container from components. The constructor collects the event bus component,
 * every registrar's components and any extra ones, sorts them with DependencySorter, and wraps
 * each in a LazyProvider whose factory sees only a RestrictedComponentContainer for that
 * component. Single components are then indexed by each interface they provide and checked so that
 * every required dependency has a provider. Set components are grouped into one set provider per
 * interface. initialize later creates the eager instances and then releases the events held by the
 * event bus.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Represents a container capable of creating and managing {@link Component} instances.
 */
public class ComponentRuntime extends ComponentContainer {
  /**
   * Holds one provider per registered component; the other two maps reuse these same provider
   * objects.
   */
  private final Map<Component<?>, LazyProvider<?>> components = new HashMap<>();

  private final Map<Class<?>, LazyProvider<?>> providers = new HashMap<>();

  private final Map<Class<?>, LazyProvider<Set<?>>> setProviders = new HashMap<>();

  private static final Provider<Set<Object>> emptySetProvider =
      EmptySetProvider.getInstance();

  private final EventBus eventBus;

  public ComponentRuntime(
      Executor defaultEventExecutor,
      Iterable<ComponentRegistrar> registrars,
      Component<?>... additionalComponents) {
    this.eventBus = new EventBus(defaultEventExecutor);
    List<Component<?>> componentsToAdd = new ArrayList<>();
    // Registering the bus as a component lets other components depend on EventBus, Subscriber or
    // Publisher and receive this one instance.
    componentsToAdd.add(
        Component.of(eventBus, EventBus.class, Subscriber.class, Publisher.class));

    for (ComponentRegistrar registrar : registrars) {
      componentsToAdd.addAll(registrar.getComponents());
    }
    Collections.addAll(componentsToAdd, additionalComponents);
    DependencySorter.sort(componentsToAdd);
    for (Component<?> component : componentsToAdd) {
      // Instances are created on first access through the component's own factory.
      components.put(
          component,
          new LazyProvider<>(
              () ->
                  component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }
    indexProviders();
    indexSetProviders();
  }

  private void indexProviders() {
    for (Map.Entry<Component<?>, LazyProvider<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      LazyProvider<?> provider = entry.getValue();
      // Set components are skipped here and are indexed by indexSetProviders instead.
      if (!component.isSingle()) {
        continue;
      }

      for (Class<?> iface : component.getProvidedInterfaces()) {
        providers.put(iface, provider);
      }
    }

    // Runs only after every interface is indexed. A required dependency whose interface no single
    // component provides makes the constructor throw DependencyException.
    checkDependencies();
  }

  private void indexSetProviders() {
    Map<Class<?>, Set<LazyProvider<?>>> setMap = new HashMap<>();

    for (Map.Entry<Component<?>, LazyProvider<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      if (component.isSingle()) {
        continue;
      }
      LazyProvider<?> provider = entry.getValue();
      for (Class<?> anIface : component.getProvidedInterfaces()) {
        if (!setMap.containsKey(anIface)) {
          setMap.put(anIface, new HashSet<LazyProvider<?>>());
        }
        setMap.get(anIface).add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<LazyProvider<?>>> entry : setMap.entrySet()) {
      Set<LazyProvider<?>> value = entry.getValue();
      // Each interface gets one provider that calls get on every grouped provider and returns an
      // unmodifiable set of the results. For example, two components offering the same interface
      // yield a set holding both instances unless they are equal.
      setProviders.put(
          entry.getKey(),
          new LazyProvider<Set<?>>(
              () -> {
                Set<Object> instances = new HashSet<>();
                for (LazyProvider<?> provider : value) {
                  instances.add(provider.get());
                }
                return Collections.unmodifiableSet(instances);
              }));
    }
  }

  /** Initializes all eager components immediately. */
  public void initialize(boolean includeDeferred) {
    for (Map.Entry<Component<?>, LazyProvider<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      LazyProvider<?> provider = entry.getValue();
      // Always-eager components are created on every call, and eager ones only when
      // includeDeferred is true; all others wait until first requested.
      if (component.isAlwaysEager() || (component.isEager() && includeDeferred)) {
        provider.get();
      }
    }

    // Events published while the eager components were built stayed queued until this point. From
    // here on the bus delivers events immediately.
    eventBus.drainPendingEvents();
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if {@code anInterface} is {@code null}.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Returns null when no single component provides the interface.
    return (Provider<T>) providers.get(anInterface);
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  @Override
  public <T> Provider<Set<T>> getSetProvider(Class<T> type) {
    Provider<Set<T>> provider =
        (Provider<Set<T>>) (Provider) setProviders.get(type);
    if (provider != null) {
      return provider;
    }
    // Never returns null: a type with no set components gets the shared empty-set provider.
    return (Provider<Set<T>>) (Provider) emptySetProvider;
  }

  private void checkDependencies() {
    for (Component<?> component : components.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only single components satisfy a dependency here, since only they are in providers.
        if (dependency.isRequired() && !providers.containsKey(dependency.getInterface())) {
          throw new DependencyException(
              String.format(
                  "Unsatisfied dependency for component %s: %s",
                  component, dependency.getInterface()));
        }
      }
    }
  }
}

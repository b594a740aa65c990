package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Orders components so that each one comes after the components it depends on. */
final class DependencySorter {
  private DependencySorter() {}

  /**
   * Sorts {@code components} in place.
   *
   * @throws DependencyException naming the components caught in a dependency cycle.
   */
  static void sort(List<Component<?>> components) {
    Map<Class<?>, List<Component<?>>> providersByInterface = new HashMap<>();
    for (Component<?> component : components) {
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        providersByInterface.computeIfAbsent(anInterface, k -> new ArrayList<>()).add(component);
      }
    }

    List<Component<?>> sorted = new ArrayList<>();
    Set<Component<?>> placed = new HashSet<>();
    List<Component<?>> remaining = new ArrayList<>(components);
    boolean progress = true;
    while (!remaining.isEmpty() && progress) {
      progress = false;
      for (Iterator<Component<?>> it = remaining.iterator(); it.hasNext(); ) {
        Component<?> component = it.next();
        if (dependenciesPlaced(component, providersByInterface, placed)) {
          sorted.add(component);
          placed.add(component);
          it.remove();
          progress = true;
        }
      }
    }
    if (!remaining.isEmpty()) {
      throw new DependencyException("Dependency cycle detected: " + remaining);
    }
    components.clear();
    components.addAll(sorted);
  }

  private static boolean dependenciesPlaced(
      Component<?> component,
      Map<Class<?>, List<Component<?>>> providersByInterface,
      Set<Component<?>> placed) {
    for (Dependency dependency : component.getDependencies()) {
      List<Component<?>> providers = providersByInterface.get(dependency.getInterface());
      if (providers == null) {
        continue;
      }
      for (Component<?> provider : providers) {
        if (!placed.contains(provider)) {
          return false;
        }
      }
    }
    return true;
  }
}

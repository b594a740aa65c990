package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** Describes what a component provides, what it needs, how it is made and when. */
public final class Component<T> {
  private final Set<Class<? super T>> providedInterfaces;
  private final Set<Dependency> dependencies;
  private final ComponentFactory<T> factory;
  private final boolean alwaysEager;
  private final boolean eager;
  private final boolean single;

  private Component(Builder<T> builder) {
    this.providedInterfaces = Collections.unmodifiableSet(builder.providedInterfaces);
    this.dependencies = Collections.unmodifiableSet(builder.dependencies);
    this.factory = builder.factory;
    this.alwaysEager = builder.alwaysEager;
    this.eager = builder.eager;
    this.single = builder.single;
  }

  /** A component whose instance is the given value. */
  @SafeVarargs
  public static <T> Component<T> of(
      T value, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
    return builder(anInterface, additionalInterfaces).factory(container -> value).build();
  }

  @SafeVarargs
  public static <T> Builder<T> builder(
      Class<T> anInterface, Class<? super T>... additionalInterfaces) {
    return new Builder<>(anInterface, additionalInterfaces);
  }

  public Set<Class<? super T>> getProvidedInterfaces() {
    return providedInterfaces;
  }

  public Set<Dependency> getDependencies() {
    return dependencies;
  }

  public ComponentFactory<T> getFactory() {
    return factory;
  }

  /** Created by every initialize call. */
  public boolean isAlwaysEager() {
    return alwaysEager;
  }

  /** Created by initialize when deferred components are included. */
  public boolean isEager() {
    return eager;
  }

  /** False for a set component, which joins the set of each interface it provides. */
  public boolean isSingle() {
    return single;
  }

  @Override
  public String toString() {
    return "Component<" + providedInterfaces + ">{dependencies=" + dependencies + "}";
  }

  public static final class Builder<T> {
    private final Set<Class<? super T>> providedInterfaces = new LinkedHashSet<>();
    private final Set<Dependency> dependencies = new HashSet<>();
    private ComponentFactory<T> factory;
    private boolean alwaysEager;
    private boolean eager;
    private boolean single = true;

    @SafeVarargs
    private Builder(Class<T> anInterface, Class<? super T>... additionalInterfaces) {
      providedInterfaces.add(anInterface);
      providedInterfaces.addAll(Arrays.asList(additionalInterfaces));
    }

    public Builder<T> add(Dependency dependency) {
      dependencies.add(dependency);
      return this;
    }

    public Builder<T> factory(ComponentFactory<T> factory) {
      this.factory = factory;
      return this;
    }

    public Builder<T> alwaysEager() {
      this.alwaysEager = true;
      return this;
    }

    public Builder<T> eager() {
      this.eager = true;
      return this;
    }

    public Builder<T> intoSet() {
      this.single = false;
      return this;
    }

    public Component<T> build() {
      return new Component<>(this);
    }
  }
}

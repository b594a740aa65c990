/*
 * Tests the component runtime with a direct executor, so work handed to an executor finishes
 * inside the call. The tests cover lazy single creation, eager and always-eager creation by
 * initialize's flag, set components, construction failures for unmet or cyclic required
 * dependencies, refusal of undeclared dependencies, and events held until initialize.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ComponentRuntimeTest {
  private static final Executor DIRECT = Runnable::run;

  private static ComponentRuntime runtime(Component<?>... components) {
    // Components go straight to the runtime with no registrar.
    return new ComponentRuntime(DIRECT, Collections.<ComponentRegistrar>emptyList(), components);
  }

  @Test
  public void singleComponentIsCreatedOnceAndOnlyWhenAsked() {
    AtomicInteger created = new AtomicInteger();
    ComponentRuntime runtime = new ComponentRuntime(DIRECT, Collections.singletonList(() ->
        Arrays.asList(Component.builder(String.class).factory(c -> "x" + created.incrementAndGet()).build())));
    // Building the runtime runs no factory; creation waits for the first get.
    assertEquals(0, created.get());
    assertEquals("x1", runtime.getProvider(String.class).get());
    // The second get returns the cached "x1", so the counter stays at 1.
    assertEquals("x1", runtime.getProvider(String.class).get());
    assertEquals(1, created.get());
  }

  @Test
  public void initializeCreatesEagerComponents() {
    AtomicInteger eager = new AtomicInteger();
    AtomicInteger alwaysEager = new AtomicInteger();
    ComponentRuntime runtime = runtime(
        Component.builder(String.class).eager().factory(c -> "" + eager.incrementAndGet()).build(),
        Component.builder(Integer.class).alwaysEager().factory(c -> alwaysEager.incrementAndGet()).build());
    // With false only the always-eager factory runs. With true the eager one runs once more, and
    // the always-eager one is not run again: counts stay 1 and 1.
    runtime.initialize(false);
    assertEquals(0, eager.get());
    assertEquals(1, alwaysEager.get());
    runtime.initialize(true);
    assertEquals(1, eager.get());
    assertEquals(1, alwaysEager.get());
  }

  @Test
  public void setProviderHoldsEverySetComponentOfItsType() {
    ComponentRuntime runtime = runtime(
        Component.builder(String.class).intoSet().factory(c -> "a").build(),
        Component.builder(String.class).intoSet().factory(c -> "b").build());
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), runtime.setOf(String.class));
    // Set components do not make a single provider, so there is none for String. An unknown type
    // gives an empty set, not null.
    assertNull(runtime.getProvider(String.class));
    assertTrue(runtime.setOf(Integer.class).isEmpty());
  }

  @Test
  public void unmetRequiredDependencyOrCycleFailsConstruction() {
    Component<String> needsInteger = Component.builder(String.class)
        .add(Dependency.required(Integer.class)).factory(c -> "s").build();
    // A missing required dependency fails when the runtime is built, not at get.
    assertThrows(DependencyException.class, () -> runtime(needsInteger));

    Component<Integer> needsString = Component.builder(Integer.class)
        .add(Dependency.required(String.class)).factory(c -> 1).build();
    // String needs Integer and Integer needs String, a cycle whose message must name Integer.
    DependencyException cycle =
        assertThrows(DependencyException.class, () -> runtime(needsInteger, needsString));
    assertTrue(cycle.getMessage().contains("Integer"));
  }

  @Test
  public void dependenciesAreHandedInAndUndeclaredOnesRefused() {
    ComponentRuntime runtime = runtime(
        Component.builder(String.class).add(Dependency.required(Integer.class))
            .factory(c -> "n=" + c.getProvider(Integer.class).get()).build(),
        Component.of(7, Integer.class),
        Component.builder(Long.class).factory(c -> (long) c.getProvider(Integer.class).get()).build());
    // The declared dependency hands in the value component 7, giving "n=7". Long never declared
    // Integer, so its lookup throws on get.
    assertEquals("n=7", runtime.getProvider(String.class).get());
    assertThrows(DependencyException.class, () -> runtime.getProvider(Long.class).get());
  }

  @Test
  public void eventPublishedBeforeInitializeIsDeliveredAfterOnSubscribersExecutor() {
    // Even with no components, the runtime provides a Subscriber and a Publisher.
    ComponentRuntime runtime = runtime();
    List<String> received = new ArrayList<>();
    List<Runnable> subscriberQueue = new ArrayList<>();
    runtime.getProvider(Subscriber.class).get()
        .subscribe(String.class, subscriberQueue::add, e -> received.add(e.getPayload()));
    runtime.getProvider(Publisher.class).get().publish(new Event<>(String.class, "hello"));
    // No subscriber takes Integer, so this event is dropped.
    runtime.getProvider(Publisher.class).get().publish(new Event<>(Integer.class, 1));
    assertTrue(subscriberQueue.isEmpty());

    // Initializing releases the held String event as one queued task. The handler has still not
    // run until the test runs that task.
    runtime.initialize(true);
    assertEquals(1, subscriberQueue.size());
    assertTrue(received.isEmpty());
    subscriberQueue.get(0).run();
    assertEquals(Collections.singletonList("hello"), received);
  }
}

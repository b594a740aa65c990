package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Dispatches events to the handlers registered for their exact type, and runs each handler on the
 * executor it was subscribed with. Until drainPendingEvents is called, publish only queues events.
 * Draining swaps the queue out, sets it to null and republishes its contents; after that, publish
 * dispatches immediately. The outer map is guarded by this object's lock, while the per-type
 * ConcurrentHashMap lets publish iterate handlers outside that lock.
 */
class EventBus implements Publisher, Subscriber {
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      subscribersByType = new HashMap<>();
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  @SuppressWarnings("unchecked")
  public void publish(final Event<?> event) {
    Preconditions.checkNotNull(event);

    synchronized (this) {
      // A non-null queue means draining has not happened yet.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    // Execute on all registered handlers.
    for (final Map.Entry<EventHandler<Object>, Executor> entry :
        getSubscribers(event)) {
      // Each handler runs on its own executor, so delivery may be asynchronous and need not follow
      // subscription order.
      entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> evt) {
    // Lookup uses the event's type exactly, so handlers registered for a supertype are not
    // matched.
    Map<EventHandler<Object>, Executor> handlers = subscribersByType.get(evt.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);

    if (!subscribersByType.containsKey(type)) {
      subscribersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    // Subscribing the same handler again for a type replaces its executor rather than adding a
    // second entry.
    subscribersByType.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  void drainPendingEvents() {
    Queue<Event<?>> oldQueue = null;
    synchronized (this) {
      if (pendingEvents != null) {
        oldQueue = pendingEvents;
        // Nulled before republishing so that the publish calls below dispatch instead of
        // re-queueing. A second drain finds null and does nothing.
        pendingEvents = null;
      }
    }
    if (oldQueue != null) {
      for (Event<?> event : oldQueue) {
        publish(event);
      }
    }
  }
}

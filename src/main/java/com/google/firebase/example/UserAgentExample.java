package com.google.firebase.example;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.heartbeat.HeartBeatInfo;
import com.google.firebase.heartbeat.LibraryVersion;
import com.google.firebase.heartbeat.UserAgentInfo;
import com.google.firebase.heartbeat.UserAgentProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Builds a component runtime, publishes an event before initialize and prints the user agent. */
public class UserAgentExample {

  public static void main(String[] args) {
    ComponentRegistrar registrar =
        () ->
            Arrays.<Component<?>>asList(
                Component.builder(LibraryVersion.class)
                    .intoSet()
                    .factory(container -> new LibraryVersion("fire-core", "19.0.0"))
                    .build(),
                Component.builder(LibraryVersion.class)
                    .intoSet()
                    .factory(container -> new LibraryVersion("fire-iid", "18.0.0"))
                    .build(),
                UserAgentInfo.component());
    List<ComponentRegistrar> registrars = Collections.singletonList(registrar);
    ComponentRuntime runtime = new ComponentRuntime(Runnable::run, registrars);
    HeartBeatInfo.getInstance().addHeartBeatCode(new LibraryVersion("fire-hb", "1"));

    runtime.getProvider(Subscriber.class).get()
        .subscribe(String.class, event -> System.out.println("event: " + event.getPayload()));
    runtime.getProvider(Publisher.class).get().publish(new Event<>(String.class, "app started"));
    runtime.initialize(true);

    System.out.println("user agent: " + runtime.getProvider(UserAgentProvider.class).get().getUserAgent());
  }
}

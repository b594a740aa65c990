/*
 * Builds a user agent from LibraryVersion set components through the runtime. The result must be
 * space-separated name/version entries, with heartbeat codes added through HeartBeatInfo after
 * them.
 */
package com.google.firebase.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class UserAgentInfoTest {

  private static Component<LibraryVersion> library(String name, String version) {
    return Component.builder(LibraryVersion.class).intoSet()
        .factory(c -> new LibraryVersion(name, version)).build();
  }

  @Test
  public void userAgentListsLibraryVersionsThenHeartBeatCodes() {
    ComponentRegistrar registrar = () -> Arrays.asList(
        library("fire-core", "1.0"), library("fire-iid", "2.0"), UserAgentInfo.component());
    ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Arrays.asList(registrar));
    UserAgentProvider userAgent = runtime.getProvider(UserAgentProvider.class).get();

    // The entries are compared as a set because set components have no guaranteed order.
    assertEquals(new HashSet<>(Arrays.asList("fire-core/1.0", "fire-iid/2.0")),
        new HashSet<>(Arrays.asList(userAgent.getUserAgent().split(" "))));

    // HeartBeatInfo is a shared instance. The added code must come after the two library entries,
    // making three entries in all.
    HeartBeatInfo.getInstance().addHeartBeatCode(new LibraryVersion("fire-hb", "3"));
    String withCodes = userAgent.getUserAgent();
    assertTrue(withCodes, withCodes.endsWith(" fire-hb/3"));
    assertEquals(3, withCodes.split(" ").length);
  }
}

package com.obterel.msds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import sdsserver.SdsServer;

/** Shared by the job tests: the replacement server, and waiting for the app's network replies. */
public final class TestSupport {
  private static SdsServer server;

  private TestSupport() {}

  /** Starts the replacement server (stubs/server) with fresh seed data where the app's base URL points. */
  public static synchronized SdsServer freshServer() throws Exception {
    // each Robolectric sandbox (a test class with another config) has its own copy of this class: the
    // running server's stop is kept in the JVM-wide properties, where every copy finds it
    Object running = System.getProperties().get("msds.test.server");
    if (running instanceof Runnable) {
      ((Runnable) running).run();
    }
    server = SdsServer.start(URI.create(System.getProperty("msds.baseUrl")).getPort());
    System.getProperties().put("msds.test.server", (Runnable) server::stop);
    return server;
  }

  /** The server that {@link #freshServer()} started last. */
  public static SdsServer server() {
    return server;
  }

  /** Runs the main looper until the condition holds: Retrofit delivers its replies there. */
  public static void until(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for the app");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}

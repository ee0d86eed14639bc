// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

/** Reads run in place: the start has one thread. */
public final class ReadAction {
  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E { return action.compute(); }

  public static <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E { action.run(); }
}

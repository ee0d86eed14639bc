// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

/** Writes run in place: the start has one thread. */
public final class WriteAction {
  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E { action.run(); }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E { return action.compute(); }
}

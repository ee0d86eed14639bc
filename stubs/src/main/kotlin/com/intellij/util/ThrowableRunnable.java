// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util;

/** A function of one argument. */
@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;

/** A request for data; its promise ends when the data is there. */
public interface GridDataRequest {
  @NotNull AsyncPromise<Void> getPromise();

  interface Context {
  }
}

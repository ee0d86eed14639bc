// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import com.intellij.database.console.client.VisibleDatabaseSessionClient;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;

/** A query to run in a session client's session; its promise ends when the query is done. */
public class DataRequest implements GridDataRequest {
  private final AsyncPromise<Void> myPromise = new AsyncPromise<>();
  private final VisibleDatabaseSessionClient myOwner;
  private final String myQuery;

  protected DataRequest(@NotNull VisibleDatabaseSessionClient owner, @NotNull String query) {
    myOwner = owner;
    myQuery = query;
  }

  @Override
  public @NotNull AsyncPromise<Void> getPromise() { return myPromise; }

  public @NotNull VisibleDatabaseSessionClient getOwner() { return myOwner; }

  public @NotNull String getQuery() { return myQuery; }

  public static @NotNull DataRequest newRequest(@NotNull VisibleDatabaseSessionClient owner, @NotNull String query, int offset, int pageSize,
                                                int resultSetLimit, int fetchSize, int maxRows) {
    return new DataRequest(owner, query);
  }

  /** What the consumers and auditors of a request are told it by. */
  public static class Context implements GridDataRequest.Context {
    public final DataRequest request;

    public Context(@NotNull DataRequest request) { this.request = request; }
  }
}

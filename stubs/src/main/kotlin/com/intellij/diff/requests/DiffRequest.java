// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.requests;

import com.intellij.openapi.util.UserDataHolderBase;

/** What a diff window shows. */
public abstract class DiffRequest extends UserDataHolderBase {
  public abstract String getTitle();

  /** Told when a diff window starts or stops showing the request. */
  public void onAssigned(boolean isAssigned) {}
}

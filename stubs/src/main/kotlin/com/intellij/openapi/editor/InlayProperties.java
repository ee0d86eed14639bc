// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** How an inlay is placed. */
public final class InlayProperties {
  private boolean myDisableSoftWrapping;

  public InlayProperties disableSoftWrapping(boolean value) {
    myDisableSoftWrapping = value;
    return this;
  }

  public boolean isSoftWrappingDisabled() {
    return myDisableSoftWrapping;
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.stepping;

/** A call that "smart step into" may enter. */
public abstract class XSmartStepIntoVariant {
  public abstract String getText();
}

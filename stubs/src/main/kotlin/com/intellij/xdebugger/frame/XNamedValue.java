// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** A value with a name. */
public abstract class XNamedValue extends XValue {
  protected final String myName;

  protected XNamedValue(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}

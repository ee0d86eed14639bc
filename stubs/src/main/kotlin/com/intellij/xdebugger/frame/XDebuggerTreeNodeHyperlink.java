// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** A link shown after a node of the variables tree. */
public abstract class XDebuggerTreeNodeHyperlink {
  private final String myLinkText;

  protected XDebuggerTreeNodeHyperlink(String linkText) {
    myLinkText = linkText;
  }

  public String getLinkText() {
    return myLinkText;
  }
}

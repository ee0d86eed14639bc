// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** A value in the variables view. */
public abstract class XValue {
}

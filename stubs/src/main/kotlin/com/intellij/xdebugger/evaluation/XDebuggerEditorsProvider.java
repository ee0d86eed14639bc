// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.evaluation;

/** Makes the editors in which the user types expressions to evaluate. */
public abstract class XDebuggerEditorsProvider {
}

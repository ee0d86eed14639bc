// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.stepping;

/** Lists the calls of a line that "smart step into" may enter. */
public abstract class XSmartStepIntoHandler<V extends XSmartStepIntoVariant> {
}

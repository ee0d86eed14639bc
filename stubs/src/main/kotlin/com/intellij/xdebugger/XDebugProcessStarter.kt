// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger

/** Makes the process of a session that is starting. */
abstract class XDebugProcessStarter {
  abstract fun start(session: XDebugSession): XDebugProcess
}

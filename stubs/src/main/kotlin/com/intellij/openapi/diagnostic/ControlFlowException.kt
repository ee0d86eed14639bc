// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

/** Marks exceptions that steer control and are not errors to report. */
interface ControlFlowException

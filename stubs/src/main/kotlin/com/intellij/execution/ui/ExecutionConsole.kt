// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable

/** What a run shows in its tab. */
interface ExecutionConsole : Disposable

// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink

/** The link after a rendered value that opens the renderer's settings. */
class ConfigureTypeRenderersHyperLink(val typeRendererId: String, val project: Project?) : XDebuggerTreeNodeHyperlink("Configure...")

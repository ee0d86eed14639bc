/*
 * Receives a new set of frame variables with the scope they belong to; JupyterInlinePainter
 * implements it.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner

interface JupyterInlineCallback {
  fun frameChanged(frameVars: XValueChildrenList, scopeOwner: ScopeOwner)
}

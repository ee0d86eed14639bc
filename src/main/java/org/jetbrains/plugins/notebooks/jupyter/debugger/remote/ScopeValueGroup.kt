/*
 * Shows one debug scope as an expandable group whose children are fetched from the adapter by the
 * scope's variables reference when the group is expanded. Each variable becomes a value node that
 * carries that reference and uses the debug process as its frame accessor.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueGroup
import com.jetbrains.python.debugger.PyFrameAccessor
import icons.PythonIcons
import javax.swing.Icon
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Scope
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Variable

/**
 * Represents subgroups that a stack frame might have, e.g. local and global variables.
 * Roughly translates to data computed by the 'scopes' debug adapter protocol request.
 */
internal class ScopeValueGroup(
  private val scope: Scope,
  private val adapter: JupyterRemoteDebuggerAdapter,
  name: String
) : XValueGroup(name) {

  /**
   * Only the locals scope opens automatically and restores its expansion; other scopes do neither.
   */
  private val isLocalsGroup = scope.presentationHint == "locals"

  override fun getIcon(): Icon = PythonIcons.Python.Debug.SpecialVar

  override fun computeChildren(node: XCompositeNode) {
    // runBlocking holds the calling thread until the adapter returns the scope's variables.
    val variables: List<Variable> = runBlocking { adapter.getVariables(scope.variablesReference) }
    val groupChildren = XValueChildrenList()

    variables.forEach { variable ->
      groupChildren.add(JupyterRemotePyDebugValue(variable, scope.variablesReference, adapter.debugProcess as PyFrameAccessor))
    }

    node.addChildren(groupChildren, true)
  }

  override fun isAutoExpand(): Boolean = isLocalsGroup

  override fun isRestoreExpansion(): Boolean = isLocalsGroup
}

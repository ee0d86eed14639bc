// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction
import com.jetbrains.python.debugger.settings.PyDebuggerSettings

/** The settings actions of the variables view: the simplified view and how values load. */
object PyVariableViewSettings {
  class SimplifiedView(private val process: PyDebugProcess?) : ToggleAction() {
    override fun isSelected(e: AnActionEvent): Boolean = PyDebuggerSettings.getInstance().isSimplifiedView

    override fun setSelected(e: AnActionEvent, state: Boolean) {
      PyDebuggerSettings.getInstance().isSimplifiedView = state
    }
  }

  /** One action a values policy; choosing one sets it and tells the listeners. */
  class VariablesPolicyGroup : DefaultActionGroup() {
    private val listeners = ArrayList<() -> Unit>()

    init {
      PyDebuggerSettings.ValuesPolicy.entries.forEach { policy ->
        add(object : AnAction() {
          override fun actionPerformed(e: AnActionEvent) {
            PyDebuggerSettings.getInstance().valuesPolicy = policy
            listeners.forEach { it() }
          }
        })
      }
    }

    fun addValuesPolicyListener(listener: () -> Unit) {
      listeners.add(listener)
    }
  }
}

/*
 * Shows a dialog with one label per row: a header, then how each checked kernel variable fared, as
 * fine, wrong with its current and recommended values, or unreadable with the reason.
 */
package com.intellij.profiler.linux

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.profiler.profilerMessage
import java.awt.GridLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Tells which kernel variables keep the profiler from working and which values they need. */
internal open class InfoDialog(
  val validationResult: Map<KernelVariable, VariableValidationResult>,
  val project: Project,
  canBeParent: Boolean,
) : DialogWrapper(project, canBeParent) {
  init {
    title = profilerMessage("profiler.kernel.vars.title", getProfilerName())
    // DialogWrapper.init builds the content through createCenterPanel, so the title is set first
    // and validationResult must already hold.
    init()
  }

  open fun getProfilerName(): String = profilerMessage("profiler.name")

  /**
   * Zero rows in GridLayout means as many rows as there are labels, in a single column.
   */
  override fun createCenterPanel(): JComponent = JPanel(GridLayout(0, 1)).apply {
    add(JLabel(profilerMessage("profiler.kernel.vars.header", getProfilerName())))
    validationResult.forEach { (variable, result) ->
      val line = when (result) {
        OK -> profilerMessage("profiler.kernel.vars.ok", variable.name)
        is InvalidValue -> profilerMessage("profiler.kernel.vars.invalid", variable.name, result.currentValue.toString(), variable.recommendedValue.toString())
        is Unreadable -> profilerMessage("profiler.kernel.vars.unreadable", variable.name, result.reason)
      }
      add(JLabel(line))
    }
  }
}

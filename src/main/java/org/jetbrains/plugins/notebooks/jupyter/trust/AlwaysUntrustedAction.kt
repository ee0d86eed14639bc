/*
 * Shows the trust checkbox in a fixed untrusted state: it is disabled from construction, always
 * reports unselected and ignores toggling.
 */
package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CheckboxAction
import com.intellij.openapi.actionSystem.ex.CustomComponentAction

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

/**
 * Disabled trust checkbox that is never selected.
 */
internal class AlwaysUntrustedAction : CheckboxAction(
  JupyterBundle.messagePointer("jupyter.trust.text"),
  JupyterBundle.messagePointer("jupyter.always.untrusted.description"),
  null
), CustomComponentAction {
  /**
   * Disabled on the template presentation, so each presentation copied from it starts disabled.
   */
  init {
    templatePresentation.isEnabled = false
  }

  override fun isSelected(e: AnActionEvent): Boolean = false

  override fun setSelected(e: AnActionEvent, state: Boolean) {}

  /**
   * Updates may run on a background thread, as isSelected reads no state.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}

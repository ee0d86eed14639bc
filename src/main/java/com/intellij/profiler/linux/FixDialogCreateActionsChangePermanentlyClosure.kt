package com.intellij.profiler.linux

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/** The "change permanently" choice of the fix dialog: writes the values to [fileName]. */
internal class FixDialogCreateActionsChangePermanentlyClosure(private val dialog: FixDialog, private val fileName: String, text: String) : AbstractAction(text) {
  override fun actionPerformed(e: ActionEvent?) {
    // Uses the dialog's current validation result. The two until-restart callbacks are created
    // anew on each action.
    dialog.fixer.changeVarsPermanently(dialog.validationResult, fileName, FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x1(dialog),
                                       FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x2(dialog), LOG, dialog.project)
  }
}

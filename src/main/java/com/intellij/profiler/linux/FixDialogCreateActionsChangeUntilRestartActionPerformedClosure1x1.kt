package com.intellij.profiler.linux

/** Reports a fix that went through to the dialog. */
internal class FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x1(private val dialog: FixDialog) : () -> Unit {
  /**
   * Has the shape of the fixer's onSuccess callback, which runs only on exit code 0.
   */
  override fun invoke() = dialog.onSuccess()
}

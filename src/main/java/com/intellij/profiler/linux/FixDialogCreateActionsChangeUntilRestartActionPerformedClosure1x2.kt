package com.intellij.profiler.linux

/** Reports a failed fix to the dialog. */
internal class FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x2(private val dialog: FixDialog) : (String) -> Unit {
  /**
   * Has the shape of onError, which gets the command's output or the failure message.
   */
  override fun invoke(message: String) = dialog.onError(message)
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

/** Helpers of the editor's actions. */
object EditorActionUtil {
  /** The command group of deletions, which undo together. */
  @JvmField
  val DELETE_COMMAND_GROUP: Any = "DeleteCommandGroup"
}

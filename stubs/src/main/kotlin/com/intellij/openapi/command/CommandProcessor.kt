// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

/** Runs commands in place and remembers the name of the last one, as the Edit menu's Undo shows it. */
open class CommandProcessor {
  var lastCommandName: String? = null
    internal set

  /**
   * The project and groupId are ignored here.
   */
  open fun executeCommand(project: Project?, runnable: Runnable, name: String?, groupId: Any?) {
    runnable.run()
    if (name != null) lastCommandName = name
  }

  /** The group of the current command, which undoes with the commands of the same group: the stand-in has no undo. */
  fun setCurrentCommandGroupId(groupId: Any?) {}

  /** Runs the action outside undo: here, in place. */
  fun runUndoTransparentAction(action: Runnable) = action.run()

  companion object {
    private val instance = CommandProcessor()

    @JvmStatic
    fun getInstance(): CommandProcessor = instance
  }
}

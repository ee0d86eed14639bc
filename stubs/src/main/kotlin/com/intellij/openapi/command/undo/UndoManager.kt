// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command.undo

import com.intellij.openapi.project.Project

/** The undo history of a project: the changes done, last first. */
class UndoManager private constructor() {
  private val done = ArrayDeque<UndoableAction>()

  fun undoableActionPerformed(action: UndoableAction) {
    done.addFirst(action)
  }

  fun undo() {
    done.removeFirstOrNull()?.undo()
  }

  companion object {
    private val managers = java.util.WeakHashMap<Project, UndoManager>()

    @JvmStatic
    fun getInstance(project: Project): UndoManager = synchronized(managers) { managers.getOrPut(project) { UndoManager() } }
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext

/** What Cut does in a component. */
interface CutProvider {
  fun performCut(dataContext: DataContext)

  fun isCutEnabled(dataContext: DataContext): Boolean

  fun isCutVisible(dataContext: DataContext): Boolean

  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

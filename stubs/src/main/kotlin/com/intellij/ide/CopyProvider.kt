// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext

/** What Copy does in a component. */
interface CopyProvider {
  fun performCopy(dataContext: DataContext)

  fun isCopyEnabled(dataContext: DataContext): Boolean

  fun isCopyVisible(dataContext: DataContext): Boolean

  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext

/** What Delete does in a component. */
interface DeleteProvider {
  fun deleteElement(dataContext: DataContext)

  fun canDeleteElement(dataContext: DataContext): Boolean

  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext

/** What Paste does in a component (also registered as customPasteProvider, asked when the component has none). */
interface PasteProvider {
  fun performPaste(dataContext: DataContext)

  fun isPastePossible(dataContext: DataContext): Boolean

  fun isPasteEnabled(dataContext: DataContext): Boolean

  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

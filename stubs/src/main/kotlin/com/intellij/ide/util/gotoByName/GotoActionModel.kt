// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util.gotoByName

import com.intellij.openapi.actionSystem.AnAction

/** The items that Find Action lists. */
class GotoActionModel {
  class MatchedValue(val value: Any)

  class ActionWrapper(val action: AnAction)
}

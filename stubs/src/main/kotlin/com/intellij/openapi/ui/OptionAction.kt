// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import javax.swing.Action

/** An action that offers further choices beside itself. */
interface OptionAction : Action {
  fun getOptions(): Array<out Action>
}

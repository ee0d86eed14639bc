// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

/** The "do not ask again" check box of a question. */
interface DoNotAskOption {
  fun rememberChoice(isSelected: Boolean, exitCode: Int)

  fun getDoNotShowMessage(): String

  abstract class Adapter : DoNotAskOption
}

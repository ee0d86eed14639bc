// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.Font

object JBFont {
  @JvmStatic
  fun label(): Font = Font(Font.DIALOG, Font.PLAIN, 13)

  @JvmStatic
  fun small(): Font = Font(Font.DIALOG, Font.PLAIN, 11)
}

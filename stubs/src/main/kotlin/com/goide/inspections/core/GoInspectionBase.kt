// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.inspections.core

import com.goide.psi.GoFile

object GoInspectionBase {
  @JvmStatic
  fun shouldProcessFile(file: GoFile): Boolean = true
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.contents

import com.intellij.openapi.fileTypes.FileType

/** One side of a diff. */
interface DiffContent {
  val contentType: FileType?

  fun onAssigned(isAssigned: Boolean) {}
}

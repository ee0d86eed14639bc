// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.contents

import com.intellij.openapi.fileTypes.FileType

/** A missing side (a file added or deleted). */
open class EmptyContent : DiffContent {
  override val contentType: FileType? get() = null
}

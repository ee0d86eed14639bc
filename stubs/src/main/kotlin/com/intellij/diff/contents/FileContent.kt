// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.contents

import com.intellij.openapi.vfs.VirtualFile

/** A side of a diff that is a file. */
interface FileContent : DiffContent {
  val file: VirtualFile
}

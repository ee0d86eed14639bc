// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.injected.editor

import com.intellij.openapi.vfs.VirtualFile

/** The file of a fragment injected into another file: the stand-in has no injections, so no file is one. */
interface VirtualFileWindow {
  val delegate: VirtualFile
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.projectRoots

import com.intellij.openapi.vfs.VirtualFile

/** An SDK: a language runtime and its home folder. */
interface Sdk {
  val name: String

  val homeDirectory: VirtualFile?

  val versionString: String? get() = null

  val homePath: String?
    get() = homeDirectory?.path

  /** What the SDK's kind keeps about it (a target, for interpreters elsewhere): nothing here. */
  val sdkAdditionalData: Any? get() = null
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.projectRoots.impl

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.vfs.VirtualFile

/** An SDK of a kind, by its name and home path. */
class ProjectJdkImpl(override val name: String, val sdkType: SdkTypeId, override var homePath: String? = null) : Sdk {
  /**
   * Null even with homePath set; IntelliJ resolves homePath to a file.
   */
  override val homeDirectory: VirtualFile? get() = null
}

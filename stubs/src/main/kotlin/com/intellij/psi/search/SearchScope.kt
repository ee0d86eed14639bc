// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.search

import com.intellij.openapi.vfs.VirtualFile

/** Where a search looks. */
interface SearchScope {
  fun contains(file: VirtualFile): Boolean
}

/*
 * Walks a virtual file tree and writes false into the shared result as soon as a visited file has
 * a non-directory child. It never writes true, so the caller's initial value stands when no such
 * child is found.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileVisitor
import java.util.concurrent.atomic.AtomicReference

class JupyterRemoteNodeAsyncChildrenLoaderAllLoadedChildrenAreEmptyDirectoriesVisitorClosure(
  private val result: AtomicReference<Boolean?>,
  vararg options: VirtualFileVisitor.Option
): VirtualFileVisitor<Any?>(*options) {

  override fun visitFile(file: VirtualFile): Boolean {
    // This checks direct children, not ancestors; a regular file has no children, so it yields
    // false for one.
    val hasRegularFileAncestor = file.children.any { !it.isDirectory }

    if (hasRegularFileAncestor)
      result.set(false)

    // Returning false stops the walk from going below this file.
    return !hasRegularFileAncestor
  }
}

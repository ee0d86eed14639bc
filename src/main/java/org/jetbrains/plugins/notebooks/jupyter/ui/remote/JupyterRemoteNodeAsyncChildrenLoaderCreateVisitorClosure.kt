/*
 * Tree visitor that matches nodes by comparing lists of path-part strings.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.Function

class JupyterRemoteNodeAsyncChildrenLoaderCreateVisitorClosure(fullPathParts: List<String>, converter: Function<Any, List<String>>)
  : TreeVisitor.ByComponent<List<String>, List<String>>(fullPathParts, converter) {
  override fun contains(pathComponent: List<String>, thisComponent: List<String>): Boolean {
    // This is a prefix test: ["a","b"] against ["a","b","c"] gives true, and ["a","x"] gives
    // false.
    for ((i, pathPart) in pathComponent.withIndex()) if (pathPart != thisComponent[i]) return false
    return true
  }
}

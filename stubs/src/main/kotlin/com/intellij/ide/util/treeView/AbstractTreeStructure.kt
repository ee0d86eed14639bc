// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util.treeView

/** The elements of a tree and their children. */
abstract class AbstractTreeStructure {
  abstract fun getRootElement(): Any
  abstract fun getChildElements(element: Any): Array<Any>
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.structureView

import com.intellij.openapi.editor.Editor

/** Builds a structure view that is a tree, from the model it makes for an editor. */
abstract class TreeBasedStructureViewBuilder : StructureViewBuilder {
  abstract fun createStructureViewModel(editor: Editor?): StructureViewModel
}

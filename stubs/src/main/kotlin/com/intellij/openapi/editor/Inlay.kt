// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

import com.intellij.openapi.Disposable

/** A piece shown among an editor's text, at an offset; disposing it removes it. */
class Inlay<T : EditorCustomElementRenderer>(val offset: Int, val renderer: T, private val model: InlayModel) : Disposable {
  override fun dispose() {
    model.remove(this)
  }
}

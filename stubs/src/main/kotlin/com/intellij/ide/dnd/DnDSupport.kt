// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.dnd

import com.intellij.openapi.Disposable
import javax.swing.JComponent

/** Installs drag-and-drop handlers on components. */
class DnDSupport private constructor(private val component: JComponent) {
  private var dropHandler: Any? = null

  /**
   * The parent is ignored here; the IDE removes the handlers when the parent is disposed.
   */
  fun setDisposableParent(parent: Disposable): DnDSupport = this

  fun setDropHandler(handler: DnDDropHandler.WithResult): DnDSupport = also { dropHandler = handler }

  fun install() {
    component.putClientProperty(DnDSupport::class.java, dropHandler)
  }

  companion object {
    @JvmStatic
    fun createBuilder(component: JComponent): DnDSupport = DnDSupport(component)
  }
}

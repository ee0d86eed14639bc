// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components.fields

import javax.swing.Icon

/** A text component with icons (extensions) inside it, such as a busy spinner. */
interface ExtendableTextComponent {
  interface Extension {
    fun getIcon(hovered: Boolean): Icon?
  }

  val extensions: List<Extension>
  fun addExtension(extension: Extension)
  fun removeExtension(extension: Extension)
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components.fields

import com.intellij.ui.components.JBTextField

/** A text field with extensions (icons inside it). */
open class ExtendableTextField @JvmOverloads constructor(columns: Int = 0) : JBTextField(), ExtendableTextComponent {
  private val myExtensions = ArrayList<ExtendableTextComponent.Extension>()

  init {
    this.columns = columns
  }

  override val extensions: List<ExtendableTextComponent.Extension> get() = myExtensions.toList()
  /**
   * Only stored; unlike the IDE's field, nothing draws it.
   */
  override fun addExtension(extension: ExtendableTextComponent.Extension) { myExtensions.add(extension) }
  override fun removeExtension(extension: ExtendableTextComponent.Extension) { myExtensions.remove(extension) }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.projectRoots.Sdk
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.ListCellRenderer

/** Shows an interpreter by its name; anything else shows as [nullSdkName]. */
class PySdkListCellRenderer(private val nullSdkName: String = "<No interpreter>", private val nullSdkValue: Sdk? = null) : ListCellRenderer<Any?> {
  private val renderer = DefaultListCellRenderer()

  override fun getListCellRendererComponent(list: JList<out Any?>?, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component =
    renderer.getListCellRendererComponent(list, (value as? Sdk)?.name ?: nullSdkName, index, isSelected, cellHasFocus)
}

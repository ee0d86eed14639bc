// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.awt.RelativePoint
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JLabel
import javax.swing.text.JTextComponent

/**
 * A popup window: shown here by printing its content's name, size and texts (a table's rows), and closed at once. Before it closes, the user does what
 * the start's `--fill` says, where the popup has it: clicks the buttons named so, types into the fields labelled so.
 */
class JBPopup internal constructor(val content: javax.swing.JComponent, private val listeners: MutableList<JBPopupListener>,
                                   private val cancelCallback: (() -> Boolean)? = null) {
  /**
   * The point is ignored here.
   */
  fun show(point: RelativePoint) {
    println("popup shows ${content.javaClass.simpleName}")
    if (content.isPreferredSizeSet) println("  size ${content.preferredSize.width}x${content.preferredSize.height}")
    printTexts(content)
    fill()
    cancel()
  }

  fun showUnderneathOf(component: java.awt.Component) {
    println("popup shows ${content.javaClass.simpleName}")
    printTexts(content)
    fill()
    cancel()
  }

  fun addListener(listener: JBPopupListener) {
    listeners.add(listener)
  }

  /**
   * Ignored here.
   */
  fun setMinimumSize(size: java.awt.Dimension?) {}

  fun closeOk(e: java.awt.event.InputEvent?) = close(true)

  fun cancel() {
    if (cancelCallback?.invoke() == false) return
    close(false)
  }

  private var closed = false

  private fun close(ok: Boolean) {
    if (closed) return
    closed = true
    listeners.forEach { it.onClosed(LightweightWindowEvent(this, ok)) }
  }

  private fun fill() {
    fun all(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? Container)?.components?.flatMap { all(it) } ?: emptyList())
    val components = all(content)
    for ((name, text) in DialogWrapper.fills) {
      val button = components.filterIsInstance<AbstractButton>().firstOrNull { it.text == name }
      if (button != null) {
        println("  clicked: $name")
        button.doClick()
        continue
      }
      val label = components.filterIsInstance<JLabel>().firstOrNull { it.text == name } ?: continue
      val field = components.drop(components.indexOf(label)).firstOrNull { it is JTextComponent } as? JTextComponent ?: continue
      field.text = text
      println("  typed: $name = $text")
    }
  }

  private fun printTexts(component: Container) {
    when (component) {
      is JLabel -> component.text?.let { println("  $it") }
      is AbstractButton -> println("  [${component.text}]")
      is JTextComponent -> println("  ${component.text}")
      is javax.swing.JTable -> {
        println("  " + (0 until component.columnCount).joinToString(" | ") { component.getColumnName(it) })
        for (row in 0 until component.rowCount) println("  " + (0 until component.columnCount).joinToString(" | ") { "${component.getValueAt(row, it)}" })
      }
    }
    component.components.filterIsInstance<Container>().forEach { printTexts(it) }
  }
}

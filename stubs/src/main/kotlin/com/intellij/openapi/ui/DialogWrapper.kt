// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.Container
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.text.JTextComponent

/**
 * A modal dialog. Nothing is drawn: showing it prints its title, the texts of its panel and its buttons, then
 * presses the button named by [answer] (Cancel unless the user says otherwise), as a user would.
 */
abstract class DialogWrapper(project: Project?, canBeParent: Boolean = true) {
  constructor(project: Project?, parentComponent: java.awt.Component?, canBeParent: Boolean, ideModalityType: IdeModalityType, createSouth: Boolean) :
    this(project, canBeParent)

  enum class IdeModalityType { IDE, PROJECT, MODELESS }

  var title: String = ""
  var exitCode: Int = CANCEL_EXIT_CODE
    private set
  private var errorText: String? = null
  private var closed = false

  protected val okAction: Action = object : AbstractAction("OK") {
    override fun actionPerformed(e: ActionEvent?) = doOKAction()
  }
  protected val cancelAction: Action = object : AbstractAction("Cancel") {
    override fun actionPerformed(e: ActionEvent?) = close(CANCEL_EXIT_CODE)
  }

  protected open fun init() {}

  protected open fun doOKAction() = close(OK_EXIT_CODE)

  fun setOKButtonText(text: String) = okAction.putValue(Action.NAME, text)

  fun setCancelButtonText(text: String) = cancelAction.putValue(Action.NAME, text)

  fun validate() {}

  fun pack() {}

  protected abstract fun createCenterPanel(): JComponent?

  protected open fun createActions(): Array<Action> = arrayOf(okAction, cancelAction)

  fun setErrorText(text: String?) {
    errorText = text
    text?.let { println("  error: $it") }
  }

  fun close(exitCode: Int) {
    this.exitCode = exitCode
    closed = true
  }

  fun show() {
    println("Dialog: $title")
    createCenterPanel()?.let { printTexts(it) }
    val actions = createActions().flatMap { listOf(it) + ((it as? OptionAction)?.getOptions()?.toList() ?: emptyList()) }
    println("  buttons: " + actions.joinToString(" | ") { it.getValue(Action.NAME).toString() })
    val chosen = actions.firstOrNull { it.getValue(Action.NAME).toString().equals(answer, ignoreCase = true) } ?: cancelAction
    println("  pressed: ${chosen.getValue(Action.NAME)}")
    chosen.actionPerformed(null)
    if (!closed) close(CANCEL_EXIT_CODE)
  }

  fun showAndGet(): Boolean {
    show()
    return exitCode == OK_EXIT_CODE
  }

  private fun printTexts(component: Container) {
    when (component) {
      is JLabel -> component.text?.let { println("  $it") }
      is JTextComponent -> println("  ${component.text}")
    }
    component.components.filterIsInstance<Container>().forEach { printTexts(it) }
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val CANCEL_EXIT_CODE = 1
    const val DEFAULT_ACTION = "DefaultAction"

    /** The name of the button the user presses in the next dialogs. */
    @JvmStatic
    var answer: String = "Cancel"
  }
}

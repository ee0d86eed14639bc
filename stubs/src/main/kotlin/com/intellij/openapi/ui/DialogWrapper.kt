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
  /**
   * The parent, modality and south-panel arguments are ignored here.
   */
  constructor(project: Project?, parentComponent: java.awt.Component?, canBeParent: Boolean, ideModalityType: IdeModalityType, createSouth: Boolean) :
    this(project, canBeParent)

  enum class IdeModalityType { IDE, PROJECT, MODELESS }

  var title: String = ""
  var exitCode: Int = CANCEL_EXIT_CODE
    private set
  private var errorText: String? = null
  private var closed = false

  /** True while OK is being pressed: validation may then do its slow checks. */
  protected var myPerformAction: Boolean = false

  /** OK first validates the dialog: an error is shown and, unless it leaves OK enabled, the dialog stays open. */
  protected val okAction: Action = object : AbstractAction("OK") {
    override fun actionPerformed(e: ActionEvent?) {
      myPerformAction = true
      val info = try { doValidate() } finally { myPerformAction = false }
      if (info != null) {
        setErrorText(info.message)
        if (!info.okEnabled) return
      }
      doOKAction()
    }
  }

  /** The dialog's check of its fields, or null when they are fine. */
  protected open fun doValidate(): ValidationInfo? = null

  /**
   * Never read here: doValidate runs only when OK is pressed, not on the platform's periodic
   * checks.
   */
  protected open fun getValidationThreadToUse(): com.intellij.util.Alarm.ThreadToUse = com.intellij.util.Alarm.ThreadToUse.SWING_THREAD
  protected val cancelAction: Action = object : AbstractAction("Cancel") {
    override fun actionPerformed(e: ActionEvent?) = close(CANCEL_EXIT_CODE)
  }

  /**
   * Does nothing here; show() builds the panels, which the platform's init() does.
   */
  protected open fun init() {}

  /** OK: the form of the dialog (a DSL panel) writes its fields to their bound values, then the dialog closes. */
  protected open fun doOKAction() {
    (centerPanel as? DialogPanel)?.apply()
    close(OK_EXIT_CODE)
  }

  private var centerPanel: JComponent? = null

  fun setOKButtonText(text: String) = okAction.putValue(Action.NAME, text)

  fun setCancelButtonText(text: String) = cancelAction.putValue(Action.NAME, text)

  /**
   * Does nothing here, as nothing is laid out.
   */
  fun validate() {}

  fun pack() {}

  protected abstract fun createCenterPanel(): JComponent?

  /** The part above the center panel. */
  protected open fun createNorthPanel(): JComponent? = null

  protected open fun createActions(): Array<out Action?> = arrayOf(okAction, cancelAction)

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
    centerPanel = createCenterPanel()
    listOfNotNull(createNorthPanel(), centerPanel).forEach { panel ->
      fill(panel)
      printTexts(panel)
    }
    val actions = createActions().filterNotNull().flatMap { listOf(it) + ((it as? OptionAction)?.getOptions()?.toList() ?: emptyList()) }
    println("  buttons: " + actions.joinToString(" | ") { it.getValue(Action.NAME).toString() })
    val pressedName = nextAnswer()
    val chosen = actions.firstOrNull { it.getValue(Action.NAME).toString().equals(pressedName, ignoreCase = true) } ?: cancelAction
    // A disabled button cannot be pressed: the dialog is cancelled instead.
    val pressed = if (chosen.isEnabled) chosen else cancelAction
    println("  pressed: ${pressed.getValue(Action.NAME)}" + if (pressed !== chosen) " (${chosen.getValue(Action.NAME)} is disabled)" else "")
    pressed.actionPerformed(null)
    // What the button posted to the event thread runs while the dialog is shown, as in the host's modal loop.
    if (java.awt.EventQueue.isDispatchThread()) java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop().let { loop ->
      java.awt.EventQueue.invokeLater { loop.exit() }
      loop.enter()
    }
    else java.awt.EventQueue.invokeAndWait {}
    if (!closed) close(CANCEL_EXIT_CODE)
  }

  fun showAndGet(): Boolean {
    show()
    return exitCode == OK_EXIT_CODE
  }

  /** Does what [fills] says, as the user would: clicks the buttons named so, types into the fields labelled so. */
  private fun fill(panel: Container) {
    fun all(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? Container)?.components?.flatMap { all(it) } ?: emptyList())
    for ((name, text) in fills) {
      val components = all(panel)
      val button = components.filterIsInstance<javax.swing.AbstractButton>().firstOrNull { it.text == name }
      if (button != null) {
        button.doClick()
        println("  clicked: $name")
        continue
      }
      val label = components.filterIsInstance<JLabel>().firstOrNull { it.text == name } ?: error("No field $name in dialog $title")
      val field = label.labelFor ?: components.drop(components.indexOf(label)).firstOrNull { it is JTextComponent || it is TextFieldWithBrowseButton }
      when (field) {
        is TextFieldWithBrowseButton -> field.text = text
        is JTextComponent -> if (field.isEnabled) field.text = text else error("Field $name is disabled")
        else -> error("No text field for $name in dialog $title")
      }
      println("  typed: $name = $text")
    }
  }

  private fun printTexts(component: Container) {
    when (component) {
      is JLabel -> component.text?.let { println("  $it") }
      is javax.swing.JRadioButton -> println("  (${if (component.isSelected) "*" else " "}) ${component.text}")
      is JTextComponent -> println("  ${component.text}")
    }
    component.components.filterIsInstance<Container>().forEach { printTexts(it) }
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val CANCEL_EXIT_CODE = 1
    const val DEFAULT_ACTION = "DefaultAction"

    /** What the user does in the next dialogs before pressing a button: click NAME (empty text) or type TEXT into the field labelled NAME. */
    @JvmStatic
    var fills: List<Pair<String, String>> = emptyList()

    /** The name of the button the user presses in the next dialogs. */
    @JvmStatic
    var answer: String = "Cancel"

    /** The button to press in this dialog: answers given as `A then B` are used one a dialog, the last one stays. */
    @JvmStatic
    fun nextAnswer(): String {
      val answers = answer.split(" then ")
      if (answers.size > 1) answer = answers.drop(1).joinToString(" then ")
      return answers.first()
    }
  }
}

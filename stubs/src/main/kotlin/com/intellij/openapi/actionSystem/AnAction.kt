// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import java.util.function.Supplier
import javax.swing.Icon

/** A command that the user invokes: updated before it shows or runs, then performed. */
abstract class AnAction() : com.intellij.openapi.project.PossiblyDumbAware {
  val templatePresentation = Presentation()

  val templateText: String?
    get() = templatePresentation.text

  constructor(text: String?) : this() {
    templatePresentation.text = text
  }

  constructor(text: Supplier<String>) : this(text.get())

  constructor(icon: Icon?) : this() {
    templatePresentation.icon = icon
  }

  constructor(text: Supplier<String>, icon: Icon?) : this(text.get()) {
    templatePresentation.icon = icon
  }

  constructor(text: String?, description: String?, icon: Icon?) : this(text) {
    templatePresentation.description = description
    templatePresentation.icon = icon
  }

  constructor(text: Supplier<String>, description: Supplier<String>, icon: Icon?) : this(text.get(), description.get(), icon)

  /** The shortcuts that run this action while [component] has the focus. */
  var shortcutSet: ShortcutSet? = null

  fun registerCustomShortcutSet(shortcutSet: ShortcutSet, component: javax.swing.JComponent?) {
    this.shortcutSet = shortcutSet
  }

  /** Takes [sourceAction]'s texts, icon and shortcuts. */
  fun copyFrom(sourceAction: AnAction) {
    templatePresentation.text = sourceAction.templatePresentation.text
    templatePresentation.description = sourceAction.templatePresentation.description
    templatePresentation.icon = sourceAction.templatePresentation.icon
    shortcutSet = sourceAction.shortcutSet
  }

  abstract fun actionPerformed(e: AnActionEvent)
  open fun update(e: AnActionEvent) {}
  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
  open fun displayTextInToolbar(): Boolean = false

  override fun toString(): String = templateText ?: javaClass.simpleName
}

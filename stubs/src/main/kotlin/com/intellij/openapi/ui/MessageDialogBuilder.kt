// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.Icon

/** A question with Yes and No: it prints its title, text and buttons; the user presses what --dialog says (else No). */
abstract class MessageDialogBuilder(protected val title: String, protected val message: String) {
  protected var doNotAskOption: DoNotAskOption? = null

  class YesNo(title: String, message: String) : MessageDialogBuilder(title, message) {
    /**
     * The icon is ignored here; the platform shows it.
     */
    fun icon(icon: Icon?): YesNo = this

    fun doNotAsk(option: DoNotAskOption?): YesNo = apply { doNotAskOption = option }

    fun ask(project: Project?): Boolean {
      println("Dialog: $title")
      println("  $message")
      // The check box is ticked when --fill names it.
      doNotAskOption?.let { option ->
        val ticked = DialogWrapper.fills.any { it.first == option.getDoNotShowMessage() }
        println("  [${if (ticked) "x" else " "}] ${option.getDoNotShowMessage()}")
      }
      val yes = DialogWrapper.nextAnswer().equals("Yes", ignoreCase = true)
      println("  buttons: Yes | No")
      println("  pressed: ${if (yes) "Yes" else "No"}")
      doNotAskOption?.let { option ->
        option.rememberChoice(DialogWrapper.fills.any { it.first == option.getDoNotShowMessage() }, if (yes) Messages.YES else Messages.NO)
      }
      return yes
    }
  }

  companion object {
    @JvmStatic
    fun yesNo(title: String, message: String): YesNo = YesNo(title, message)
  }
}

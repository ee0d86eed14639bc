// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

/** Message and input dialogs. Nothing is drawn: showing one prints its title and text, and the user cancels it. */
object Messages {
  const val YES = 0
  const val NO = 1

  private fun show(message: String, title: String): String? {
    println("Dialog: $title")
    println("  $message")
    println("  [OK] [Cancel] -> Cancel")
    return null
  }

  @JvmStatic
  fun showInfoMessage(project: com.intellij.openapi.project.Project?, message: String, title: String) = println("Dialog: $title\n  $message\n  [OK] -> OK")

  @JvmStatic
  fun showErrorDialog(project: com.intellij.openapi.project.Project?, message: String?, title: String) = println("Dialog: $title\n  $message\n  [OK] -> OK")

  @JvmStatic
  fun showInputDialog(message: String, title: String, icon: javax.swing.Icon?): String? = show(message, title)

  /** Prints the error dialog; its one button, OK, is pressed. */
  @JvmStatic
  fun showErrorDialog(message: String?, title: String) {
    println("Dialog: $title")
    println("  $message")
    println("  [OK] -> OK")
  }

  /** Prints the dialog with its details; the default button is pressed. */
  @JvmStatic
  fun showDialog(project: com.intellij.openapi.project.Project?, message: String?, title: String, moreInfo: String?, options: Array<String>,
                 defaultOptionIndex: Int, focusedOptionIndex: Int, icon: javax.swing.Icon?): Int {
    println("Dialog: $title")
    println("  $message")
    moreInfo?.let { println("  Details: $it") }
    println("  ${options.joinToString(" ") { "[$it]" }} -> ${options.getOrNull(defaultOptionIndex)}")
    return defaultOptionIndex
  }

  /** Prints the question; the user presses Yes when --dialog says so, else No. */
  @JvmStatic
  fun showYesNoDialog(project: com.intellij.openapi.project.Project?, message: String, title: String, icon: javax.swing.Icon?): Int {
    val yes = DialogWrapper.nextAnswer().equals("Yes", ignoreCase = true)
    println("Dialog: $title")
    println("  $message")
    println("  [Yes] [No] -> ${if (yes) "Yes" else "No"}")
    return if (yes) YES else NO
  }

  /** Prints the dialog; the user presses the option that --dialog names, else closes it (-1). */
  @JvmStatic
  fun showDialog(project: com.intellij.openapi.project.Project?, message: String, title: String, options: Array<String>,
                 defaultOptionIndex: Int, icon: javax.swing.Icon?): Int {
    val pressed = DialogWrapper.nextAnswer()
    val chosen = options.indexOfFirst { it.equals(pressed, ignoreCase = true) }
    println("Dialog: $title")
    println("  $message")
    println("  ${options.joinToString(" ") { "[$it]" }} -> ${options.getOrNull(chosen) ?: "closed"}")
    return chosen
  }

  @JvmStatic
  fun getWarningIcon(): javax.swing.Icon = com.intellij.icons.AllIcons.General.Warning

  /**
   * Gives the warning icon here; the platform has a separate question icon.
   */
  @JvmStatic
  fun getQuestionIcon(): javax.swing.Icon = com.intellij.icons.AllIcons.General.Warning

  @JvmStatic
  fun getErrorIcon(): javax.swing.Icon = com.intellij.icons.AllIcons.General.Error

  @JvmStatic
  fun showPasswordDialog(message: String, title: String): String? = show(message, title)
}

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
  fun showErrorDialog(project: com.intellij.openapi.project.Project?, message: String, title: String) = println("Dialog: $title\n  $message\n  [OK] -> OK")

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

  @JvmStatic
  fun getErrorIcon(): javax.swing.Icon = com.intellij.icons.AllIcons.General.Error

  @JvmStatic
  fun showPasswordDialog(message: String, title: String): String? = show(message, title)
}

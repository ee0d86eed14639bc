// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import javax.swing.Icon

/** The dialog of a new file from a template: its title and the kinds of file offered. */
class CreateFileFromTemplateDialog {
  interface Builder {
    fun setTitle(title: String): Builder

    fun addKind(kind: String, icon: Icon?, templateName: String): Builder
  }
}

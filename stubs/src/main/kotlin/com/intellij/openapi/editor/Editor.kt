// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder

/** An editor of a document. */
interface Editor : UserDataHolder {
  val document: Document
  val caretModel: CaretModel
  val project: Project?
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

import com.intellij.openapi.editor.Editor

/** The completion popup. */
interface Lookup {
  val currentItem: LookupElement?
  val editor: Editor
  val items: List<LookupElement>
}

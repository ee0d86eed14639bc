// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

import com.intellij.psi.PsiElement

/** A member of a JSON object: its name and value. */
interface JsonProperty : PsiElement {
  val name: String
  val value: JsonValue?
}

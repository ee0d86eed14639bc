// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

import com.intellij.psi.PsiFile

/** A JSON file; [topLevelValue] is null for an empty or broken file. */
interface JsonFile : PsiFile {
  val topLevelValue: JsonValue?
}

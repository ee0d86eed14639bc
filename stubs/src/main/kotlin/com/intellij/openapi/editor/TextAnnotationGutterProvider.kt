// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** Text shown beside each line in an editor's gutter. */
interface TextAnnotationGutterProvider {
  fun getLineText(line: Int, editor: Editor): String?
}

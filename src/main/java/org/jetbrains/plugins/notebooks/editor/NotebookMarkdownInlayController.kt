/*
 * Exposes a markdown inlay, its optional line range, and its teardown.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.Inlay
import kotlin.ranges.IntRange

interface NotebookMarkdownInlayController {

  fun destroy()

  val inlay: Inlay<*>

  val lines: IntRange?
}

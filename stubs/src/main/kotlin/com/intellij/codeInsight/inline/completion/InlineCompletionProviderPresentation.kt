// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.project.Project
import javax.swing.JComponent

/** The tooltip of a provider's grey text. */
interface InlineCompletionProviderPresentation {
  fun getTooltip(project: Project?): JComponent
}

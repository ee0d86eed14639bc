// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.plugins.markdown.lang

import com.intellij.lang.Language

/** The Markdown language of the host's Markdown plug-in. */
object MarkdownLanguage : Language("Markdown")

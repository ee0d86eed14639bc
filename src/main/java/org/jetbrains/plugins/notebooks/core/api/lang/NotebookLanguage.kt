package org.jetbrains.plugins.notebooks.core.api.lang

import com.intellij.lang.Language

/**
 * Represents language of notebook files
 */
object NotebookLanguage : Language("Notebook")

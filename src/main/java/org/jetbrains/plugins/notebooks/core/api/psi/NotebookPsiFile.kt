/*
 * Abstract notebook PSI file that passes its view provider and language to PsiFileBase.
 */
package org.jetbrains.plugins.notebooks.core.api.psi

import com.intellij.extapi.psi.PsiFileBase
import com.intellij.lang.Language
import com.intellij.psi.FileViewProvider

abstract class NotebookPsiFile(viewProvider: FileViewProvider, language: Language)
  : PsiFileBase(viewProvider, language)

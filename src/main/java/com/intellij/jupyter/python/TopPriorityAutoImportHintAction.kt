/*
 * Wraps an auto-import quick fix in a hint action that reports TOP priority, so it sorts ahead of
 * normal-priority intentions.
 */
package com.intellij.jupyter.python

import com.intellij.codeInsight.intention.PriorityAction
import com.jetbrains.python.codeInsight.imports.AutoImportHintAction
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix

internal class TopPriorityAutoImportHintAction(delegate: AutoImportQuickFix) : AutoImportHintAction(delegate) {
  override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.TOP
}

/*
 * An IntelliJ action with caller-supplied text and description and no icon, which does nothing
 * when invoked.
 */
package org.jetbrains.completion.full.line

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

internal class ConflictResolvedHelpAction(
    text: String,
    description: String
) : AnAction(text, description, null) {
    /**
     * Invoking it has no effect, so only its text and description matter.
     */
    override fun actionPerformed(e: AnActionEvent) { /* Do nothing */
    }
}

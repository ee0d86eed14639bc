/*
 * Wires up full line completion when a project opens and refreshes local models.
 * FullLineStartupActivity first checks the global disable flag, then subscribes the disable
 * listener, links the code completion action to inline completion, and starts model refreshes. The
 * link listens on the project message bus for actions. Before each code completion action in
 * grey-text mode, it runs the inline completion handler. Model refresh goes through every enabled
 * language that has a model and whose supporter asks for it, and builds one descriptor per
 * language.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.codeInsight.completion.actions.CodeCompletionAction
import com.intellij.lang.Language
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ex.AnActionListener
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.project.Project
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.models.asLocalInferenceType
import org.jetbrains.completion.full.line.settings.FullLineSettings

fun refreshImportantLocalModelsOnStartup() {
    val settings = FullLineSettings.instance
    // If the model mode maps to no local inference type, no model is refreshed.
    val inferenceType = settings.modelMode.asLocalInferenceType() ?: return

    FullLineSettings.availableLanguagesWithModel
        .filter { settings.isEnabled(it) }
        .filter { FullLineLanguageSupporter.getInstance(it)?.shouldRefreshModelOnStartup ?: false }
        .forEach { language: Language ->
            val descriptor = LocalModelDescriptor(language, inferenceType)
            // Only starts the refresh; this loop does not wait for it to finish.
            LocalModelsFilesService.instance.refreshAsyncFor(descriptor)
        }
}

// In grey-text mode, invoking code completion also triggers inline completion
fun connectLookupAndInlineCalls(project: Project) {
    val connection = project.messageBus.connect()

    connection.subscribe(
        AnActionListener.TOPIC, object : AnActionListener {
        // Lazy, so the handler is looked up on the first completion call, not when the listener
        // subscribes.
        val inlineAction: EditorActionHandler by lazy { EditorActionManager.getInstance().getActionHandler(getSafeActionId()) }

        // Runs before the completion action itself, so inline completion starts first.
        override fun beforeActionPerformed(action: AnAction, event: AnActionEvent) {
            if (action !is CodeCompletionAction) return
            if (!FullLineSettings.instance.isGreyTextMode) return
            val editor = event.getData(CommonDataKeys.EDITOR) ?: return
            // Both editor and caret must be present; if either is missing, nothing runs.
            val caret = event.getData(CommonDataKeys.CARET) ?: return
            inlineAction.execute(editor, caret, event.dataContext)
        }
    })
}

private fun getSafeActionId(): String {
    return try {
        "CallInlineCompletionAction"
    } catch (e: Throwable) {
        "CallInlineCompletionAction"
    }
}

/** At the start of a project: the listeners of the plug-in, the link of the completion action to grey text, and the models. */
class FullLineStartupActivity : com.intellij.openapi.startup.ProjectActivity {
    override suspend fun execute(project: Project) {
        // A globally disabled plug-in skips all three steps below.
        if (org.jetbrains.completion.full.line.FullLinePluginInfo.isGloballyDisabled()) return
        org.jetbrains.completion.full.line.platform.DisableListener.subscribe()
        connectLookupAndInlineCalls(project)
        refreshImportantLocalModelsOnStartup()
    }
}

/*
 * Sets up the shared environment for every full-line completion test, which builds one host before
 * touching any service. Construction installs a new application from plugin.xml and creates a
 * project rooted in the system temp dir. It also creates a document with the caret mark removed,
 * an editor whose caret sits where the mark was, and a plain-text PSI file of the given language
 * over that same document. Finally it turns on full-line completion for that language in the
 * settings.
 */
package org.jetbrains.completion.full.line

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.lang.Language
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.psi.impl.source.PsiPlainTextFileImpl
import java.io.File
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** A fresh application from plugin.xml, and an editor on a text whose `<caret>` mark places the caret. */
internal class FullLineTestHost(text: String, language: Language, name: String = "a.kt") {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    val application = Application(plugin).also(ApplicationManager::setApplication)
    val project = ProjectImpl(File(System.getProperty("java.io.tmpdir")), plugin)
    val document = DocumentImpl(text.replace("<caret>", ""))
    /**
     * The offset of the mark in the original text is also its offset in the stripped text, because
     * nothing before it changes: "ab<caret>c" gives offset 2 in "abc". A text without the mark
     * gives -1.
     */
    val editor = EditorImpl(document, project, null).apply { caretModel.moveToOffset(text.indexOf("<caret>")) }
    val file = PsiPlainTextFileImpl(project, name, language, document)

    init {
        // Settings are kept per language; only the host's language is enabled here.
        FullLineSettings.getInstance().getLangState(language).enabled = true
    }
}

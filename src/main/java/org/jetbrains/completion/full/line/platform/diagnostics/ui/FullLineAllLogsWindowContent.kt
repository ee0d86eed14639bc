/*
 * Shows full-line completion's text messages in a read-only text area inside a scroll pane. The
 * area gains one line for each text message the diagnostics service delivers after this object
 * subscribes, and `lines` reads that text back. The subscription is registered with this object as
 * its disposable.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBScrollPane
import java.text.SimpleDateFormat
import java.util.Date
import javax.swing.JComponent
import javax.swing.JTextArea
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsListener
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.LogMessage
import org.jetbrains.completion.full.line.platform.diagnostics.TextMessage

/** Every text message of full-line completion, one line each with its time and part. */
class FullLineAllLogsWindowContent(project: Project) : Disposable {
    private val text = JTextArea().apply { isEditable = false }

    val component: JComponent = JBScrollPane(text)

    /**
     * Splits on line breaks and drops empty strings, so the empty tail after the last newline is
     * not counted; with no messages yet the list is empty.
     */
    val lines: List<String> get() = text.text.lines().filter { it.isNotEmpty() }

    init {
        DiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
            override fun messageReceived(message: LogMessage) {
                // Other message kinds are ignored; the time is epoch milliseconds formatted as,
                // e.g., 14:03:07.125, followed by the part in brackets and the text.
                if (message is TextMessage) text.append("${TIME.format(Date(message.time))} [${message.part}] ${message.text}\n")
            }
        }, this)
    }

    override fun dispose() {}

    private companion object {
        /**
         * SimpleDateFormat formats in the JVM's default time zone.
         */
        val TIME = SimpleDateFormat("HH:mm:ss.SSS")
    }
}

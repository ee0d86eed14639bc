/*
 * Passes diagnostic text and messages to subscribed listeners. PartLogger wraps a platform Logger
 * for one FullLinePart. Each of its calls writes to that logger and also sends a TextMessage
 * stamped with the current time and the part. A listener stays subscribed until its parent
 * disposable is disposed.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the diagnostic messages of full-line completion to the IDE log and to the listeners (the diagnostics tool
 * window). Debug messages are made when the log's debug level is on for the category, or the diagnostics are on.
 */
@Service
class DiagnosticsService {
    /**
     * Copy-on-write, so notify iterates a snapshot, and a subscribe or removal during delivery
     * does not disturb it.
     */
    private val listeners = CopyOnWriteArrayList<DiagnosticsListener>()

    fun subscribe(listener: DiagnosticsListener, parentDisposable: Disposable) {
        listeners.add(listener)
        // Removal is tied to the parent's lifetime, so callers never unsubscribe by hand.
        Disposer.register(parentDisposable) { listeners.remove(listener) }
    }

    /**
     * Listeners run on the caller's thread in subscription order; an exception from one stops
     * delivery to the rest.
     */
    internal fun notify(message: LogMessage) = listeners.forEach { it.messageReceived(message) }

    internal fun logger(part: FullLinePart, logger: Logger): FullLineLogger = PartLogger(part, logger)

    private inner class PartLogger(private val part: FullLinePart, private val logger: Logger) : FullLineLogger {
        override val isDebugEnabled: Boolean
            get() = logger.isDebugEnabled || Registry.`is`("full.line.enable.diagnostics", false)

        private fun text(text: String) = notify(TextMessage(text, System.currentTimeMillis(), part))

        // Errors are never gated by the debug level, and listeners get only the throwable's
        // toString.
        override fun error(throwable: Throwable) {
            logger.error(throwable)
            text(throwable.toString())
        }

        override fun debug(text: String) {
            // When debug is off, the text is neither logged nor sent to listeners.
            if (!isDebugEnabled) return
            logger.debug(text)
            text(text)
        }

        override fun debug(text: String, throwable: Throwable) {
            if (!isDebugEnabled) return
            logger.debug(text, throwable)
            text("$text: $throwable")
        }

        // Info and warnings always go to both the logger and the listeners.
        override fun info(text: String) {
            logger.info(text)
            text(text)
        }

        override fun warn(text: String) {
            logger.warn(text)
            text(text)
        }

        override fun warn(text: String, throwable: Throwable) {
            logger.warn(text, throwable)
            text("$text: $throwable")
        }
    }

    companion object {
        fun getInstance(): DiagnosticsService = service<DiagnosticsService>()
    }
}

/*
 * Provides web outputs rendered by a real Jupyter page loaded into the offscreen browser, not by
 * kernel messages, which it ignores. Creating the offscreen manager loads the page with a Base64
 * script that reports each cell's position back through a JCEF query. Those reports update the
 * manager's cell bounds. Output ids are the cell ids themselves, and runCellInPlugin asks the page
 * to execute a cell.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.ui.jcef.JBCefJSQuery
import javax.swing.JComponent
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputInfo
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.NotebookOffScreenManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi

class JupyterPluginBasedApi(
    editor: Editor,
    private val url: String
) : JupyterWebOutputApi(editor) {
    override fun createOutputId(cellId: String) = cellId

    override val frontEndApi = object : JupyterKernelToFrontEndApi {
        override fun sendMessageToSink(message: JupyterMessage) {}
    }

    override fun createOffscreenComponentImpl(output: JupyterWebOutputInfo): Pair<JComponent, Disposable> {
        return offScreenManager.createCellOutput(output.id)
    }

    override fun createOffscreenManager(): NotebookOffScreenManager {
        val notebookOffScreenManager = NotebookOffScreenManager(editor, null)
        loadUrl(notebookOffScreenManager)
        return notebookOffScreenManager
    }

    @OptIn(ExperimentalEncodingApi::class)
    private fun loadUrl(notebookOffScreenManager: NotebookOffScreenManager) {
        // The query must exist on the manager's browser before the page loads, because its
        // injected call is built into the URL.
        val cellBoundsChangedMethod = JBCefJSQuery.create(notebookOffScreenManager.browser)

        // Expects JSON such as {"id":"c1","y":120,"height":40}, which gives bounds for c1 at top
        // 120 with height 40; returning null sends no reply to the page.
        cellBoundsChangedMethod.addHandler { bounds ->
            val json = jackson.readTree(bounds)
            val id = json["id"].asText()
            notebookOffScreenManager.changeCellBounds(
                arrayOf(
                    CellOutputBounds(
                        id = id,
                        top = json["y"].intValue(),
                        height = json["height"].asInt()
                    )
                )
            )

            null
        }

        val injectableCallBack =
            cellBoundsChangedMethod.inject("bounds")

        val changeBoundsCallbackEncoded =
            Base64.encode(
                "window.cellBoundsChanged = (bounds)=> {$injectableCallBack;};"
                    .encodeToByteArray()
            )

        // The '&' assumes the url already has a query, such as the token one.
        notebookOffScreenManager.browser.loadURL("$url&cellBoundsChanged=${changeBoundsCallbackEncoded}")
        // Creates the native browser without waiting for the component to be shown.
        notebookOffScreenManager.browser.createImmediately()
    }

    fun runCellInPlugin(cellId: String) {
        // The id is placed inside a single-quoted JS string literal
        val escapedCellId = cellId
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        // A cell id of a'b becomes executeCellForIj('a\'b').
        offScreenManager.browser.cefBrowser.executeJavaScript(
            "executeCellForIj('$escapedCellId')",
            offScreenManager.browser.cefBrowser.url,
            0
        )
    }
}

/*
 * Renders notebook web outputs in one shared off-screen page. Creating the offscreen manager calls
 * createUrl once per editor. createUrl stores a socket handler, its URL and an output buffer in
 * the editor's user data, then builds the page URL with theme, trust and token parameters. After
 * that, each output is added to the buffer, and offScreenManager turns it into a component.
 * Disposing that component removes its buffer entry. frontEndApi stays null, and
 * createOffscreenComponentImpl's !! on the buffer throws, until createUrl has run.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorGutterColor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.ui.ColorUtil
import com.intellij.ui.JBColor
import com.intellij.ui.NewUiValue

import java.awt.BorderLayout
import java.util.UUID

import javax.swing.JComponent
import javax.swing.JPanel

import org.jetbrains.builtInWebServer.acquireToken
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputInfo
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes.JupyterThemeManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers.JupyterCefWebSocketHandler
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.EmptyComponent
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.NotebookOffScreenManager
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.jetbrains.plugins.notebooks.jupyter.preview.JupyterCefHttpHandlerBase
import org.jetbrains.plugins.notebooks.jupyter.preview.addParameter
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager

class JupyterAppBasedApi(editor: Editor) : JupyterWebOutputApi(editor) {

  init {
    // Runs at construction, before createUrl, so theme handling exists before the first page is
    // built.
    JupyterThemeManager.installThemeManager(editor, this)
  }

  private fun createUrl(): String {
    // Allows one page per editor: the socket and URL keys are set below, and nothing here clears
    // them, so a second call trips the assert.
    assert(editor.getUserData(wsUrlKey) == null && editor.getUserData(webSocket) == null) { "Raster already created" }
    val notebookFile = editor.getNotebook()
    // Cell-bounds snapshots arriving on the socket are forwarded to offScreenManager.
    val wsHandler = JupyterPreviewApiSocket.createInstance(notebookFile.file, editor.project!!) { snapshot ->
      offScreenManager.changeCellBounds(snapshot)
    }
    // The handler is disposed together with this API.
    Disposer.register(this, wsHandler)
    editor.putUserData(webSocket, wsHandler)
    val wsUrl = JupyterCefWebSocketHandler.registerListener(wsHandler).toString()
    editor.putUserData(wsUrlKey, wsUrl)
    val isTrusted = isTrusted(editor)
    val buffer = JupyterPreviewOutputsBuffer(wsHandler)
    editor.putUserData(outputBuffer, buffer)
    // The buffer, built on the same socket, becomes the inlay manager's change listener, so it
    // hears about cell changes.
    NotebookCellInlayManager.get(editor)!!.changedListener = buffer
    // The page background is the editor gutter color, converted to an HTML color string such as
    // "#2b2b2b".
    val background = EditorGutterColor.getEditorGutterBackgroundColor(editor as EditorImpl, false)
    val backgroundColor = ColorUtil.toHtmlColor(background)
    // The page learns the socket URL, background, dark theme, new UI, trust state and a built-in
    // server token through query parameters.
    val indexURI = JupyterCefHttpHandlerBase.getIndexUrl()
      .addParameter("url", wsUrl)
      .addParameter("background", backgroundColor)
      .addParameter("dark", !JBColor.isBright())
      .addParameter("newUI", NewUiValue.isEnabled())
      .addParameter("trusted", isTrusted)
      .addParameter("_ijt", acquireToken())

    // Removing the listener is wrapped in invokeAndWaitIfNeeded, so disposal blocks until it has
    // run on the EDT.
    Disposer.register(this, Disposable {
      invokeAndWaitIfNeeded {
        JupyterCefWebSocketHandler.removeListener(wsHandler)
      }
    })

    // Pass the widget state saved in the notebook metadata to the socket
    notebookFile.getNotebook().json["metadata"]?.get("widgets")?.get("application/vnd.jupyter.widget-state+json")?.let { wsHandler.setWidgetState(it) }
    // The kernel's reply about open comms goes straight to this socket.
    requestCurrentComms(editor, wsHandler)

    // If there is no project, notebook or session, nothing is purged.
    editor.getKernelSession()?.purgeFrontEndMessageBuffer()

    return indexURI.toString()
  }

  /**
   * This is null until createUrl has put the socket into the editor's user data.
   */
  override val frontEndApi: JupyterKernelToFrontEndApi?
    get() = editor.getUserData(webSocket)

  /**
   * Building the manager is what triggers createUrl, which is why the one-page rule above is tied
   * to this call.
   */
  override fun createOffscreenManager() = NotebookOffScreenManager(editor, createUrl())

  /**
   * The id is a fresh random UUID and cellId is not used, so two outputs of the same cell always
   * get distinct ids.
   */
  override fun createOutputId(cellId: String) = UUID.randomUUID().toString()

  override fun createOffscreenComponentImpl(output: JupyterWebOutputInfo): Pair<JComponent, Disposable> {
    val buffer = editor.getUserData(outputBuffer)!!
    val component: Pair<JComponent, Disposable>
    // A missing trust manager counts as trusted: only an explicit false leads to the untrusted
    // branches.
    val isTrusted = JupyterTrustManager.getForEditor(editor)?.trusted != false
    when (output) {
      is JupyterWebOutputInfo.Output -> {
        buffer.addOutput(output.id, output.output)
        val webOutput = offScreenManager.createCellOutput(output.id)
        // Unsafe output in an untrusted file gets the placeholder stacked above the rendered
        // output, and the output's own disposable is kept as the pair's second element.
        component = if (output.unsafeContentMarker && !isTrusted) {
          val panel = JPanel(BorderLayout()).apply {
            add(createUntrustedPlaceholder(editor, false), BorderLayout.NORTH)
            add(webOutput.first, BorderLayout.SOUTH)
          }
          panel to webOutput.second
        }
        else {
          webOutput
        }
        // Cleanup is tied to whichever pair is returned, so disposing it drops this output from
        // the buffer.
        Disposer.register(component.second) { buffer.removeOutput(output.id) }
      }
      is JupyterWebOutputInfo.JavaScript -> {
        // JavaScript gets no web view; this new disposable alone controls when the script leaves
        // the buffer.
        val disposable = Disposer.newDisposable()
        buffer.addJs(output.id, output.output)
        // The script is already in the buffer before this trust check; the check only chooses
        // between an empty component and the JS-only placeholder.
        val placeholder: JComponent = if (isTrusted) {
          EmptyComponent()
        }
        else {
          createUntrustedPlaceholder(editor, true)
        }
        component = placeholder to disposable
        Disposer.register(disposable) { buffer.removeJs(output.id) }
      }
    }
    return component
  }
}

/*
 * Abstract base that turns web output infos into Swing components, with one instance cached per
 * editor in its user data. getJupyterWebOutputApi returns the cached instance or builds the
 * app-based default and ties its disposal to the editor. installWebOutputApi instead picks the
 * plugin-based implementation when the editor has a local Jupyter plugin URL. createComponent
 * lazily creates the editor's offscreen manager, registers it for disposal with this API, then
 * delegates to the subclass. offScreenManager fails until createComponent has run at least once on
 * the editor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs

import com.intellij.injected.editor.EditorWindow
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterAppBasedApi
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.NotebookOffScreenManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi.localJupyterWithPluginUrl
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi.JupyterPluginBasedApi
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import javax.swing.JComponent

/**
 * Supports drawing of jupyter output inside each notebook cell.
 */
abstract class JupyterWebOutputApi(protected val editor: Editor) : Disposable {
  protected val offScreenManager
    get() = editor.getUserData(offscreenManagerKey) ?: error("Call createOffscreenComponent first")

  abstract fun createOutputId(cellId: String): String

  abstract val frontEndApi: JupyterKernelToFrontEndApi?

  fun createComponent(output: JupyterWebOutputInfo): Pair<JComponent, Disposable> {
    // The manager is keyed on the editor, so only the first createComponent call for that editor
    // builds one.
    if (editor.getUserData(offscreenManagerKey) == null) {
      val offscreenManager = createOffscreenManager()
      Disposer.register(this, offscreenManager)
      editor.putUserData(offscreenManagerKey, offscreenManager)
    }

    // A null result from the subclass becomes an EmptyComponent paired with a new disposable that
    // has no parent, so the caller owns it.
    return createOffscreenComponentImpl(output) ?: EmptyComponent() to Disposer.newDisposable()
  }

  protected abstract fun createOffscreenComponentImpl(output: JupyterWebOutputInfo): Pair<JComponent, Disposable>?

  protected abstract fun createOffscreenManager(): NotebookOffScreenManager

  override fun dispose() {
  }

  companion object {
    fun getJupyterWebOutputApi(editor: Editor): JupyterWebOutputApi {
      editor.getUserData(jupyterWebOutputApiKey)?.let { return it }
      // Injected editor windows borrow the disposable of their delegate EditorImpl; any other
      // editor must itself be Disposable or the call throws.
      val disposable: Disposable = when (editor) {
        is Disposable -> editor
        is EditorImpl -> editor.disposable
        is EditorWindow -> (editor.delegate as? EditorImpl)?.disposable
        else -> null
      } ?: error("$editor is not disposable editor. Either call install or provide disposable editor")
      return defaultImpl(editor, disposable).also { editor.putUserData(jupyterWebOutputApiKey, it) }
    }

    private fun defaultImpl(editor: Editor, disposable: Disposable): JupyterWebOutputApi {
      return JupyterAppBasedApi(editor).also { Disposer.register(disposable, it) }
    }

    fun installWebOutputApi(editor: EditorImpl) {
      val apiUrl = editor.localJupyterWithPluginUrl
      if (apiUrl == null) {
        // Replaces any API already cached on this editor rather than reusing it.
        editor.putUserData(jupyterWebOutputApiKey, defaultImpl(editor, editor.disposable))
      }
      else {
        JupyterPluginBasedApi(editor, apiUrl.toString()).also { Disposer.register(editor.disposable, it) }
          .let { editor.putUserData(jupyterWebOutputApiKey, it) }
      }
    }

    private val offscreenManagerKey = Key<NotebookOffScreenManager>("NotebookOffscreenManager")
    private val jupyterWebOutputApiKey = Key<JupyterWebOutputApi>("JupyterWebOutputApi")
  }
}

/*
 * Draws debugger values as end-of-line inlays in a notebook's Jupyter editor. Values reach
 * frameChanged either from the runtime service's variable list on each stack-frame refresh or from
 * an outside caller. Each call replaces the held JupyterFrameValues and triggers a redraw. A
 * redraw runs later on the UI thread, disposes every InlineDebugRenderer inlay in the document,
 * and walks the Jupyter Python PSI with JupyterInlineValueVisitor. A document listener redraws
 * after committed edits, and a settings listener redraws or clears when showInlineValues changes;
 * both are attached only to an editor found at construction or passed to updateEditor.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.inline.DebuggerInlayListener
import com.intellij.xdebugger.impl.inline.InlineDebugRenderer
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.debugger.PyStackFrame
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettingsChangeListener
import org.jetbrains.plugins.notebooks.jupyter.editor.getDocumentByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterEditorByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterVirtualFileByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import org.jetbrains.plugins.notebooks.jupyter.variables.common.JupyterVarsToolWindowManager

class JupyterInlinePainter(private val project: Project, private val notebookFile: VirtualFile) :
  JupyterInlineCallback,
  PyStackFrame.PyStackFrameRefreshedListener,
  Disposable {
  /**
   * Starts empty with no scope; each frameChanged swaps in a fresh instance, so names from the
   * previous frame do not linger.
   */
  private var frameValues = JupyterFrameValues(null)
  private var documentListener: DocumentListener? = null
  /**
   * Editor, document and PSI lookups are keyed by this origin file, while notebookFile is used for
   * the session and the runtime service.
   */
  private val originalFile = getOriginFile(notebookFile)
  private val session = JupyterNotebookSession(project, notebookFile)

  init {
    DebuggerInlayListener.getInstance(project).startListening()
    // Subscriptions on this connection end when the project's JupyterVarsToolWindowManager is
    // disposed, not when this painter is.
    val connection = ApplicationManager.getApplication().messageBus.connect(project.disposableTarget)

    connection.subscribe(PyStackFrame.TOPIC, this)

    // If no Jupyter editor is open yet, nothing is attached here, and updateEditor does it later.
    getJupyterEditorByOriginalVirtualFile(originalFile)?.let {
      registerInEditor(it)
      initSettingsListener(it)
    }
  }

  private fun addLineMarkers(editor: EditorImpl) {
    // The lambda reads frameValues when it runs, not when it is scheduled, so it always draws the
    // latest frame.
    invokeLater {
      // Old inlays are removed first, so a redraw never puts a second value after the same line.
      clearInlayValues(editor)
      val jupyterPsiFile = getPythonJupyterPsiFile(project, originalFile)

      if (jupyterPsiFile != null) {
        val visitor = JupyterInlineValueVisitor(editor, frameValues, session)
        jupyterPsiFile.accept(visitor)
      }
    }
  }

  private fun clearInlayValues(editor: Editor) {
    // The range 0..textLength covers the whole document, so every InlineDebugRenderer inlay is
    // disposed, whatever frame it came from.
    val oldInlays = editor
      .inlayModel
      .getAfterLineEndElementsInRange(0, editor.document.textLength, InlineDebugRenderer::class.java)

    oldInlays.forEach { Disposer.dispose(it) }
  }

  private fun registerInEditor(jupyterEditor: Editor) {
    // The setting is checked only at registration. If it is off now, no document listener is
    // added, and turning it on later redraws through initSettingsListener but still adds none.
    if (!JupyterDSSettings.getInstance().showInlineValues) {
      return
    }
    if (jupyterEditor is EditorEx) {
      val listener = object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
          // Waits until the PSI matches the edited text, so the visitor walks the updated code.
          PsiDocumentManager.getInstance(project).performForCommittedDocument(event.document) {
            val task = {
              addLineMarkers(jupyterEditor as EditorImpl)
            }
            ApplicationManager.getApplication().runReadAction(task)
          }
        }
      }
      jupyterEditor.document.addDocumentListener(listener)
      // Kept so dispose can detach it from the document.
      documentListener = listener
    }
  }

  /**
   * Each call subscribes on a new connection tied to disposableTarget. The listener redraws when
   * the setting turns on and clears the inlays when it turns off.
   */
  private fun initSettingsListener(jupyterEditor: Editor) {
    val connection = ApplicationManager.getApplication().messageBus.connect(project.disposableTarget)
    connection.subscribe(JUPYTER_DS_SETTINGS_TOPIC, JupyterDSSettingsChangeListener { _, newSettings ->
      if (newSettings.showInlineValues) {
        // Redrawing needs an EditorImpl, while clearing works on any Editor.
        if (jupyterEditor is EditorImpl) {
          ApplicationManager.getApplication().runReadAction { addLineMarkers(jupyterEditor) }
        }
      }
      else {
        clearInlayValues(jupyterEditor)
      }
    })
  }

  /**
   * Does the setup that init skipped when no editor was open for the notebook.
   */
  fun updateEditor(jupyterEditor: Editor) {
    registerInEditor(jupyterEditor)
    initSettingsListener(jupyterEditor)
  }

  override fun frameChanged(frameVars: XValueChildrenList, scopeOwner: ScopeOwner) {
    // A new object rather than an update of the old one, so only the current frame's variables are
    // shown.
    frameValues = JupyterFrameValues(scopeOwner)
    frameValues.update(frameVars)
    refreshInlineValues()
  }

  /**
   * Only the document listener is removed here; the message-bus subscriptions end with
   * disposableTarget.
   */
  override fun dispose() {
    documentListener?.let {
      getJupyterEditorByOriginalVirtualFile(originalFile)?.document?.removeDocumentListener(it)
    }
  }

  /**
   * Does nothing unless the runtime service returns variables for this notebook and the Jupyter
   * PSI file is a ScopeOwner.
   */
  override fun stackFrameRefreshed() {
    project.service<JupyterRuntimeEnvService>().getXValueChildrenList(notebookFile)?.let { values ->
      ReadAction.compute<ScopeOwner?, RuntimeException> {
        getPythonJupyterPsiFile(project, originalFile) as? ScopeOwner
      }?.let {
        frameChanged(values, it)
      }
    }
  }

  /**
   * Redraws in every editor showing the notebook's document. With the setting off, nothing is
   * drawn and existing inlays stay.
   */
  private fun refreshInlineValues() {
    if (!JupyterDSSettings.getInstance().showInlineValues) {
      return
    }
    getDocumentByOriginalVirtualFile(originalFile)?.let { document ->
      ApplicationManager.getApplication().runReadAction {
        EditorFactory.getInstance().getEditors(document).forEach { editor ->
          if (editor is EditorImpl) {
            addLineMarkers(editor)
          }
        }
      }
    }
  }
}

/**
 * Returns null if the project is disposed, the notebook has no Jupyter virtual file, or no view
 * provider exists. Callers must hold read access.
 */
fun getPythonJupyterPsiFile(project: Project, originalFile: VirtualFile): PsiFile? {
  ApplicationManager.getApplication().assertReadAccessAllowed()
  if (project.isDisposed) {
    return null
  }

  val jupyterViewProvider = getJupyterVirtualFileByOriginalVirtualFile(originalFile) ?: return null

  val psiManager = PsiManager.getInstance(project)
  val viewProvider = psiManager.findViewProvider(jupyterViewProvider)
  return viewProvider?.getPsi(JupyterPyDialect)
}

/**
 * Parent disposable for the message-bus connections above, so they live as long as the project's
 * JupyterVarsToolWindowManager.
 */
internal val Project.disposableTarget: Disposable
  get() = JupyterVarsToolWindowManager.getInstance(this)

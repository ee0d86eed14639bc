package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.psi.PyImportStatementBase
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebookOrNull
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettingsChangeListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.getKernelSession

/**
 * App-level manager to add some support of PyCharm color theme to some notebook SDKs.
 *
 * - `installThemeManager` just subscribes for events and calls [configureColorTheme]
 * - `configureColorTheme` actually adds support of PyCharm color theme by patching some known external modules
 *
 * This manager is not integrated with [org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterNotebookPatcher].
 */
object JupyterThemeManager {

  /** Subscribes for theme events, when needed */
  internal fun installThemeManager(editor: Editor, disposable: Disposable) {
    // Without a project nothing is subscribed, so later theme or kernel changes are never applied
    // for this editor.
    val project = editor.project ?: return
    configureColorTheme(editor)

    fun subscribe(componentManager: ComponentManager) =
      componentManager.messageBus.connect(disposable)

    // Patch new kernel when needed
    subscribe(project).subscribe(JupyterRuntimeService.Listener.TOPIC, object : JupyterRuntimeService.Listener {
      override fun sessionCreated(session: JupyterNotebookSession) {
        // A new kernel of this editor starts with none of the patches, so it is patched as soon as it is created.
        if (session.virtualFile != editor.getNotebookOrNull()?.file) return
        configureColorTheme(editor, session)
      }
    })

    // Patch the current kernel when the color scheme or settings change
    val app = ApplicationManager.getApplication()
    subscribe(app).let { connection ->
      connection.subscribe(EditorColorsManager.TOPIC, EditorColorsListener { configureColorTheme(editor) })
      // The settings listener reruns the patch because the inversion setting changes the value
      // passed to the theme function.
      connection.subscribe(JUPYTER_DS_SETTINGS_TOPIC, JupyterDSSettingsChangeListener { _, _ -> configureColorTheme(editor) })
    }
  }

  /** Sends a code to the kernel to handle PyCharm color theme if some known libs are used in the notebook */
  private fun configureColorTheme(editor: Editor) {
    val session = editor.getKernelSession() ?: return
    configureColorTheme(editor, session)
  }

  // Read from resources on every access
  private val patches: Collection<Pair<String, String>>
    get() = listOf("bokeh", "plotly", "seaborn").map { mod ->
      val resource = JupyterThemeManager::class.java.getResource("$mod.py")!!
      // Each access reads all three scripts from resources again, and a missing resource fails on
      // the `!!` above.
      mod to resource.readBytes().toString(Charsets.UTF_8)
    }

  internal fun configureColorTheme(editor: Editor, session: JupyterNotebookSession) {
    val project = editor.project ?: return
    // The dark variant is sent only when the IDE is under Darcula and image inversion is enabled
    // in the settings; otherwise the kernel gets "False".
    val darcula = if (UIUtil.isUnderDarcula() && JupyterDSSettings.getInstance().invertImageOutputsUnderDarkTheme) "True" else "False"

    // Collect the names imported by python code in the notebook
    val source = runReadAction {
      val pyFile = editor.virtualFile?.let { file ->
        PsiManager.getInstance(project).findViewProvider(file)?.allFiles?.find { it.language.isKindOf(PythonLanguage.INSTANCE) }
      }
      // Without a Python file or any imports in it, the result is null and nothing is sent to the
      // kernel.
      PsiTreeUtil.getChildrenOfType(pyFile, PyImportStatementBase::class.java)?.flatMap { it.fullyQualifiedObjectNames }?.joinToString("\n")
    } ?: return

    // "Patch" kernel code
    val patches = patches.filter { source.contains(it.first) }
    for ((mod, code) in patches) {
      session.execute(code, { }, emptyList(), true)
      val funName = "__jb_set_theme_$mod"
      // Each script is expected to define __jb_set_theme_<mod>; it is called with the Python
      // literal True or False, then deleted so the helper does not stay in the user's namespace.
      session.execute("$funName($darcula) \ndel $funName", { }, emptyList(), true)
    }
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.application.ApplicationManager

/** The actions of plugin.xml by id, made on first use. */
class ActionManager private constructor() {
  private val actions = java.util.concurrent.ConcurrentHashMap<String, AnAction>()

  fun getAction(id: String): AnAction? {
    val className = ApplicationManager.getApplication().plugin.actions[id] ?: HOST_ACTIONS[id] ?: return null
    return actions.computeIfAbsent(id) {
      val cls = Class.forName(className, true, javaClass.classLoader)
      val action = (cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as AnAction
      action.also { it.templatePresentation.text = it.templatePresentation.text ?: ApplicationManager.getApplication().plugin.actionTexts[id] }
    }
  }

  fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key

  /** A toolbar of a group's actions: a panel of buttons, each named by its action's text. */
  fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar = object : ActionToolbar {
    private val panel = javax.swing.JPanel().apply {
      border = javax.swing.border.EmptyBorder(2, 2, 2, 2)
      group.getChildren(AnActionEvent(null, DataContext { null }, place)).forEach { add(javax.swing.JButton(it.templateText)) }
    }
    private var target: javax.swing.JComponent? = null
    override fun getComponent(): javax.swing.JComponent = panel
    override fun getTargetComponent(): javax.swing.JComponent? = target
    override fun setTargetComponent(component: javax.swing.JComponent?) { target = component }
  }

  companion object {
    /** The host's own actions that the project's code listens to. */
    private val HOST_ACTIONS = mapOf("CodeCompletion" to "com.intellij.codeInsight.completion.actions.CodeCompletionAction",
                                     IdeActions.ACTION_EDITOR_COPY to "com.intellij.openapi.editor.actions.CopyAction",
                                     IdeActions.ACTION_EDITOR_CUT to "com.intellij.openapi.editor.actions.CutAction",
                                     IdeActions.ACTION_EDITOR_PASTE to "com.intellij.openapi.editor.actions.PasteAction")

    private val theInstance by lazy { ActionManager() }

    @JvmStatic
    fun getInstance(): ActionManager = theInstance
  }
}

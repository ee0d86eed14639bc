// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import javax.swing.JComponent

/** Makes popups. */
class JBPopupFactory private constructor() {
  fun createComponentPopupBuilder(content: JComponent, preferableFocusComponent: JComponent?) = ComponentPopupBuilder(content)

  fun createBalloonBuilder(content: JComponent) = BalloonBuilder(content)

  /** A list of the group's actions: a button each (a separator shows as its text), which performs its action when clicked. */
  fun createActionGroupPopup(title: String?, actionGroup: com.intellij.openapi.actionSystem.ActionGroup,
                             dataContext: com.intellij.openapi.actionSystem.DataContext, aid: Any?, showDisabledActions: Boolean): JBPopup {
    val list = javax.swing.JPanel()
    list.layout = javax.swing.BoxLayout(list, javax.swing.BoxLayout.PAGE_AXIS)
    title?.let { list.add(javax.swing.JLabel(it)) }
    // Actions are listed without updating them, so showDisabledActions and each action's state are
    // ignored.
    for (action in actionGroup.getChildren(com.intellij.openapi.actionSystem.AnActionEvent(null, dataContext))) {
      if (action is com.intellij.openapi.actionSystem.Separator) {
        list.add(javax.swing.JLabel("--" + (action.templateText?.let { " $it" } ?: "")))
        continue
      }
      list.add(javax.swing.JButton(action.templateText).apply {
        addActionListener { action.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent(null, dataContext)) }
      })
    }
    return JBPopup(list, ArrayList())
  }

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}

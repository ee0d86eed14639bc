/*
 * Component filter that accepts a text field only when one of its parents is the search everywhere
 * UI.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereUI
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.util.ui.UIUtil
import java.awt.Component
import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonThirdCellTasksInvokeInlinedComponentClosure5x1 : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(task: TaskRuntimeContext, component: Component): Boolean {
    // Hard cast: a component that is not an ExtendableTextField throws ClassCastException rather
    // than returning false.
    val ui = component as ExtendableTextField
    return UIUtil.getParentOfType(SearchEverywhereUI::class.java, ui) != null
  }
}

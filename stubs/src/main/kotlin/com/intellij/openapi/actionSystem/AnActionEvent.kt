// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

/** An action being performed: where from, on what. */
class AnActionEvent(val dataContext: DataContext, val place: String, val presentation: Presentation) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key.name) as T?

  val project: Project? get() = getData(CommonDataKeys.PROJECT)
}

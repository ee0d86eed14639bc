// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

/** A user's invocation of an action: where from, with the data context it happened in. */
class AnActionEvent(val dataContext: DataContext, val place: String, val presentation: Presentation, private val eventProject: Project? = null) {
  constructor(project: Project?, dataContext: DataContext) : this(dataContext, ActionPlaces.UNKNOWN, Presentation(), project)

  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  val project: Project? get() = eventProject ?: getData(CommonDataKeys.PROJECT)
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

/** A user's invocation of an action, with the data context it happened in and the place it came from. */
class AnActionEvent(val project: Project?, val dataContext: DataContext, val place: String = ActionPlaces.UNKNOWN) {
  var presentation = Presentation()
    private set

  /** An event whose action shows through [presentation], as a toolbar's button does. */
  constructor(project: Project?, dataContext: DataContext, place: String, presentation: Presentation) : this(project, dataContext, place) {
    this.presentation = presentation
  }

  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  /** The key or mouse event that invoked the action: none from the start's steps. */
  val inputEvent: java.awt.event.InputEvent? get() = null

  /**
   * Both factories drop the input event, and createFromInputEvent also drops the presentation it
   * is given.
   */
  companion object {
    /** An event of [action] at [place], its project taken from [dataContext]. */
    @JvmStatic
    fun createFromAnAction(action: AnAction, event: java.awt.event.InputEvent?, place: String, dataContext: DataContext): AnActionEvent =
      AnActionEvent(dataContext.getData(CommonDataKeys.PROJECT), dataContext, place)

    /** An event of an input event at [place], its project taken from [dataContext]. */
    @JvmStatic
    fun createFromInputEvent(event: java.awt.event.InputEvent?, place: String, presentation: Presentation?, dataContext: DataContext): AnActionEvent =
      AnActionEvent(dataContext.getData(CommonDataKeys.PROJECT), dataContext, place)
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

import com.intellij.openapi.project.Project
import training.util.LessonEndInfo

/** A lesson of a learning module. */
abstract class Lesson(val id: String, val name: String) {
  /** The module that holds the lesson, set when the module makes its lessons. */
  lateinit var module: LearningModule

  open val properties: LessonProperties = LessonProperties()

  /** Called before the lesson starts, to set the project up. */
  open fun prepare(project: Project) {}

  /** Called before the lesson puts its caret in the editor. */
  open fun beforeCaretApplied() {}

  open fun onLessonEnd(project: Project, lessonEndInfo: LessonEndInfo) {}
}

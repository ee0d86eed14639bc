// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

import training.dsl.LessonContext

/** A lesson written with the lesson DSL: its content adds its tasks. */
abstract class KLesson(id: String, name: String) : Lesson(id, name) {
  abstract val lessonContent: LessonContext.() -> Unit
}

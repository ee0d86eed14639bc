// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

import training.lang.LangSupport

/** A module of a course: its lessons, made when first asked for. */
class LearningModule(val id: String, val name: String, val description: String, val primaryLanguage: LangSupport?,
                     val moduleType: LessonType, lessonProvider: () -> List<KLesson>) {
  val lessons: List<KLesson> by lazy { lessonProvider().onEach { it.module = this } }
}

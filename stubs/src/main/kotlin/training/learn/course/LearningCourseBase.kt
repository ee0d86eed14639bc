// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

import training.lang.LangManager
import training.lang.LangSupport

/** A course of lessons for a language: a `training.learningCourse` extension. */
abstract class LearningCourseBase(val languageId: String) {
  val langSupport: LangSupport
    get() = LangManager.getInstance().getLangSupportById(languageId) ?: error("No language support for $languageId")

  abstract fun modules(): Collection<LearningModule>
}

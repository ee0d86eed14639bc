// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import training.learn.course.LearningCourseBase
import training.learn.course.Lesson
import training.learn.lesson.LessonManager
import training.statistic.LessonStartingWay

/** The lessons of the registered courses (`training.learningCourse` extensions), and their start. */
class CourseManager private constructor() {
  val lessonsForModules: List<Lesson>
    get() = ApplicationManager.getApplication().getExtensions<LearningCourseBase>("training.learningCourse")
      .flatMap { it.modules() }.flatMap { it.lessons }

  fun openLesson(project: Project, lesson: Lesson?, startingWay: LessonStartingWay, forceStartLesson: Boolean = false) {
    LessonManager.getInstance().run(project, lesson ?: return, startingWay)
  }

  companion object {
    private val shared by lazy { CourseManager() }

    @JvmStatic
    fun getInstance(): CourseManager = shared
  }
}

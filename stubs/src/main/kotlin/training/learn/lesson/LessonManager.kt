// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.lesson

import com.intellij.openapi.project.Project
import training.dsl.LessonContext
import training.learn.course.KLesson
import training.learn.course.Lesson
import training.statistic.LessonStartingWay
import training.util.LessonEndInfo

/** Runs a lesson: it prepares the project, then goes through the tasks in order, printing them, then ends it. */
class LessonManager private constructor() {
  private var running: Lesson? = null

  fun lessonIsRunning(): Boolean = running != null

  fun run(project: Project, lesson: Lesson, startingWay: LessonStartingWay) {
    println("Lesson \"${lesson.name}\" (${lesson.id}), started from $startingWay")
    running = lesson
    try {
      lesson.prepare(project)
      lesson.beforeCaretApplied()
      val content = LessonContext(project)
      (lesson as? KLesson)?.lessonContent?.invoke(content)
      content.runSteps()
      println("Lesson \"${lesson.name}\" ended")
      lesson.onLessonEnd(project, LessonEndInfo(lessonPassed = true, currentTaskIndex = -1, currentVisualIndex = -1))
    }
    finally {
      running = null
    }
  }

  companion object {
    private val shared by lazy { LessonManager() }

    @JvmStatic
    fun getInstance(): LessonManager = shared
  }
}

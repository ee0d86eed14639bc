// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import com.intellij.openapi.project.Project

/**
 * A lesson's content: its tasks in the order that the lesson adds them. The stand-in runs them one after the other
 * ([runSteps]), printing each task's texts and what it checks; it does not wait for the user.
 */
class LessonContext(val project: Project) : LearningDslBase {
  private val steps = ArrayList<() -> Unit>()
  private var taskNumber = 0

  fun task(taskContent: TaskContext.() -> Unit) {
    steps.add {
      println("Task ${++taskNumber}:")
      TaskContext(TaskRuntimeContext(project)).taskContent()
    }
  }

  /** Runs when the lesson reaches it, with no text of its own. */
  fun prepareRuntimeTask(preparation: TaskRuntimeContext.() -> Unit) {
    steps.add { TaskRuntimeContext(project).preparation() }
  }

  fun text(text: String) = task { text(text) }

  fun waitBeforeContinue(delayMillis: Int) {
    steps.add { Thread.sleep(delayMillis.toLong()) }
  }

  /** A task that waits until the user invokes the action. */
  fun actionTask(actionId: String, getText: TaskContext.(actionId: String) -> String) = task {
    text(getText(actionId))
    trigger(actionId)
  }

  fun runSteps() = steps.forEach { it() }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.Rectangle
import javax.swing.JTree
import javax.swing.tree.TreePath

/** One task of a lesson: its texts and what it waits for. The stand-in prints them as the task declares them. */
class TaskContext(val runtime: TaskRuntimeContext) : LearningDslBase {
  val project: Project get() = runtime.project

  /** Whether the UI highlighted by the task before stays highlighted. */
  var rehighlightPreviousUi: Boolean? = null

  /** Whether this task's highlighting stays for the tasks after it. */
  var propagateHighlighting: Boolean? = null

  fun text(text: String, useBalloon: LearningBalloonConfig? = null) {
    println("  text: $text" + (useBalloon?.let { " (in a balloon, ${it.position})" } ?: ""))
  }

  fun before(preparation: TaskRuntimeContext.() -> Unit) = runtime.preparation()

  /**
   * Runs the check once and goes on whatever it returns; the trainer's check holds the task until
   * it gives true.
   */
  fun stateCheck(check: TaskRuntimeContext.() -> Boolean) {
    println("  checks: a state of the IDE, now ${runtime.check()}")
  }

  /**
   * Runs once here too; the trainer repeats it every delayMillis.
   */
  fun timerCheck(delayMillis: Int = 200, checkState: TaskRuntimeContext.() -> Boolean) {
    println("  checks every $delayMillis ms: a state of the IDE, now ${runtime.checkState()}")
  }

  /** Waits for the user to invoke the action. */
  fun trigger(actionId: String) {
    println("  waits for: action $actionId")
  }

  fun restoreByUi(delayMillis: Int = 0, checkByTimer: Int? = null) {
    println("  goes back when the highlighted UI is gone")
  }

  /** Types the text at the caret, as the lesson shows it being typed. */
  fun type(text: String) {
    val editor = runtime.editor
    WriteCommandAction.runWriteCommandAction(project) {
      editor.document.insertString(editor.caretModel.offset, text)
      editor.caretModel.moveToOffset(editor.caretModel.offset + text.length)
    }
    println("  types: $text")
  }

  fun triggerAndBorderHighlight(parameters: HighlightTriggerParametersContext.() -> Unit = {}) =
    HighlightTrigger("border", HighlightTriggerParametersContext().apply(parameters))

  fun triggerAndFullHighlight(parameters: HighlightTriggerParametersContext.() -> Unit = {}) =
    HighlightTrigger("full", HighlightTriggerParametersContext().apply(parameters))

  /** Highlights the UI that its finder picks and waits until the user uses it. No UI is shown here: it is printed. */
  class HighlightTrigger(private val kind: String, private val parameters: HighlightTriggerParametersContext) {
    private fun waitsFor(what: String) =
      println("  waits for: $what, highlighted ($kind${if (parameters.usePulsation) ", pulsing" else ""})")

    fun <T : Component> explicitComponentDetection(componentClass: Class<T>, selector: ((Collection<T>) -> T?)?,
                                                   finderFunction: TaskRuntimeContext.(T) -> Boolean) =
      waitsFor(componentClass.simpleName)

    inline fun <reified T : Component> component(noinline finderFunction: TaskRuntimeContext.(T) -> Boolean) =
      explicitComponentDetection(T::class.java, null, finderFunction)

    fun <T : Component> explicitComponentPartDetection(componentClass: Class<T>, rectangle: TaskRuntimeContext.(T) -> Rectangle?) =
      waitsFor("part of ${componentClass.simpleName}")

    inline fun <reified T : Component> componentPart(noinline rectangle: TaskRuntimeContext.(T) -> Rectangle?) =
      explicitComponentPartDetection(T::class.java, rectangle)

    fun listItem(checkList: TaskRuntimeContext.(item: Any) -> Boolean) = waitsFor("an item of a list")

    fun treeItem(checkPath: TaskRuntimeContext.(tree: JTree, path: TreePath) -> Boolean) = waitsFor("an item of a tree")
  }
}

/*
 * Border-highlights the plotting code in the lesson editor. The before block turns the code's
 * start and end offsets into a screen rectangle, and the componentPart callback returns that
 * rectangle.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.editor.impl.EditorComponentImpl
import java.awt.Rectangle
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonSecondCellTasksClosure5 : (TaskContext) -> Unit {
  override fun invoke(taskContext: TaskContext) {
    // Assigned in the before block and read by the componentPart callback; lateinit throws if the
    // callback reads it before assignment.
    lateinit var rectangle: Rectangle
    taskContext.before {
      val charsSequence = editor.document.charsSequence

      // Area around the plotting code to highlight
      val startOffset = charsSequence.indexOf("import matplotlib")
      val endMarker = "labels=kernel_stats['library'])"
      // Adding the marker length puts the end just past the closing parenthesis, so the whole call
      // is inside the area.
      val endOffset = charsSequence.indexOf(endMarker) + endMarker.length
      val startPoint = editor.offsetToXY(startOffset)
      val endPoint = editor.offsetToXY(endOffset)
      // Adds 3 px on each side. The height runs from the top of the first line to the bottom of
      // the last. Example: start (40,100), end (300,160) and lineHeight 20 give
      // Rectangle(37,100,266,80).
      rectangle = Rectangle(startPoint.x - 3, startPoint.y, endPoint.x - startPoint.x + 6,
                            endPoint.y - startPoint.y + editor.lineHeight)
    }
    taskContext.triggerAndBorderHighlight().componentPart { ui: EditorComponentImpl ->
      // Highlight only inside the lesson editor
      if (ui.editor != editor) null else rectangle
    }
  }
}

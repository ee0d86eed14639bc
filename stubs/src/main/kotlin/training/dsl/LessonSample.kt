// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

/** The text that a lesson puts into the editor, and where the caret goes. */
class LessonSample(val text: String, val startOffset: Int)

/** A sample from its text: a `<caret>` marks the caret's place. */
fun String.parseLessonSample(): LessonSample {
  val caret = indexOf("<caret>")
  return LessonSample(replace("<caret>", ""), caret.coerceAtLeast(0))
}

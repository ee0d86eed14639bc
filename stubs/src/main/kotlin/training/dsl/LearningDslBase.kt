// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import javax.swing.Icon

/** The markup of lesson texts: the lesson pane shows these tags as bold text, code, an action's shortcut, an icon. */
interface LearningDslBase {
  fun strong(text: String): String = "<strong>$text</strong>"

  fun code(sourceSample: String): String = "<code>$sourceSample</code>"

  fun action(actionId: String): String = "<action>$actionId</action>"

  fun icon(icon: Icon): String = "<icon>$icon</icon>"
}

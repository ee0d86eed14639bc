// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn

import com.intellij.DynamicBundle

/** The feature trainer's texts. */
object LearnBundle : DynamicBundle("messages.LearnBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}

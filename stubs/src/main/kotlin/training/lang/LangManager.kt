// Stand-in for the host IDE's API: holds only what this project calls.
package training.lang

import com.intellij.openapi.application.ApplicationManager

/** The language supports of lessons: the `training.langSupport` extensions, each for its `language`. */
class LangManager private constructor() {
  private val supports: List<Pair<String?, LangSupport>> by lazy {
    val app = ApplicationManager.getApplication()
    app.plugin.extensions[EP].orEmpty().map { it["language"] }.zip(app.getExtensions<LangSupport>(EP))
  }

  /** The support of the learning project in use: here the first one registered. */
  val langSupport: LangSupport?
    get() = supports.firstOrNull()?.second

  fun getLangSupportById(languageId: String): LangSupport? = supports.firstOrNull { it.first == languageId }?.second

  companion object {
    private const val EP = "training.langSupport"
    private val shared by lazy { LangManager() }

    @JvmStatic
    fun getInstance(): LangManager = shared
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

/** A language, known by its id; a dialect names its base language. */
abstract class Language protected constructor(val baseLanguage: Language?, val id: String) {
  protected constructor(id: String) : this(null, id)

  init {
    // A second language with the same id is ignored here, whereas the platform throws.
    registered.putIfAbsent(id, this)
  }

  open fun getDisplayName(): String = id

  /** The file type of this language's files. */
  open val associatedFileType: com.intellij.openapi.fileTypes.LanguageFileType?
    get() = com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().findFileTypeByLanguage(this)

  fun isKindOf(another: Language): Boolean = generateSequence(this) { it.baseLanguage }.any { it == another }

  override fun toString(): String = "Language: $id"

  companion object {
    private val registered = java.util.concurrent.ConcurrentHashMap<String, Language>()

    @JvmField
    val ANY: Language = object : Language("") {}

    @JvmStatic
    fun findLanguageByID(id: String?): Language? = id?.let { registered[it] }

    @JvmStatic
    fun getRegisteredLanguages(): Collection<Language> = registered.values
  }
}

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.application.ApplicationManager

/** File types by extension: the host's text files and those that plugin.xml registers (fileType extensions), made on first use. */
open class FileTypeRegistry {
  private val byExtension: Map<String, FileType> by lazy {
    // The host's own text files, then the types of plugin.xml.
    val result = HashMap<String, FileType>(mapOf("txt" to PlainTextFileType.INSTANCE))
    for (attributes in ApplicationManager.getApplication().plugin.extensions["com.intellij.fileType"].orEmpty()) {
      val cls = Class.forName(attributes.getValue("implementationClass"), true, javaClass.classLoader)
      val fileType = (runCatching { cls.getField(attributes["fieldName"] ?: "INSTANCE").get(null) }.getOrNull()
                      ?: cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().newInstance()) as FileType
      attributes["extensions"]?.split(';')?.forEach { result[it] = fileType }
    }
    result
  }

  fun getFileTypeByExtension(extension: String): FileType = byExtension[extension] ?: UnknownFileType.INSTANCE

  /** The registered file type of the language's files, if any. */
  fun findFileTypeByLanguage(language: com.intellij.lang.Language): LanguageFileType? =
    byExtension.values.filterIsInstance<LanguageFileType>().firstOrNull { it.language == language }

  /**
   * Only the last extension counts here; the IDE also matches whole file names and patterns.
   */
  fun getFileTypeByFileName(name: String): FileType = getFileTypeByExtension(name.substringAfterLast('.', ""))

  fun isFileOfType(file: com.intellij.openapi.vfs.VirtualFile, type: FileType): Boolean = getFileTypeByFileName(file.name) == type

  companion object {
    private val instance = FileTypeRegistry()

    @JvmStatic
    fun getInstance(): FileTypeRegistry = instance
  }
}

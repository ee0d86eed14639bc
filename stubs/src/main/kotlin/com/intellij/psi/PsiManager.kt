// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.goide.psi.GoFile
import com.goide.vgo.mod.psi.VgoFile
import com.intellij.json.psi.impl.JsonFileImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.PsiFileImpl

/**
 * Opens files as trees, by the languages of the stand-in: JSON, go.mod, Go, a language of a `lang.parserDefinition` (its file
 * with its tree, through the language's `lang.fileViewProviderFactory` if it has one; the same while its texts are), else plain text.
 * Each call reads the file anew.
 */
class PsiManager(val project: Project) {
  fun findFile(file: VirtualFile): PsiFile? = when {
    !file.isValid || file.isDirectory -> null
    // Picked by the file's name, ahead of its type; the IDE goes by the file type.
    file.name.endsWith(".json") -> JsonFileImpl(project, file)
    file.name == "go.mod" -> VgoFile(project, file)
    file.name.endsWith(".go") -> GoFile(project, file)
    languageWithParser(file) != null -> treeFile(file) {
      (VIEW_PROVIDER_FACTORIES.forLanguage(languageWithParser(file)!!)?.createFileViewProvider(file, languageWithParser(file), this, true)
       ?: SingleRootFileViewProvider(this, file, languageWithParser(file)!!)).allFiles.first()
    }
    else -> PsiFileImpl(project, file)
  }

  fun findViewProvider(file: VirtualFile): FileViewProvider? = findFile(file)?.viewProvider

  /** The files with trees, each with the texts (of the file, of its document) that it was made for. */
  private val trees = java.util.concurrent.ConcurrentHashMap<VirtualFile, Pair<String, PsiFile>>()

  /** A file with a tree stays the same object while its text and its document's text stay the same, as in the host. */
  private fun treeFile(file: VirtualFile, make: () -> PsiFile): PsiFile {
    val texts = String(file.contentsToByteArray()) + "\u0000" + com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getCachedDocument(file)?.text
    trees[file]?.takeIf { it.first == texts }?.let { return it.second }
    return make().also { trees[file] = texts to it }
  }

  /** The language of the file's type, when a `lang.parserDefinition` makes its PSI. */
  private fun languageWithParser(file: VirtualFile) =
    (file.fileType as? com.intellij.openapi.fileTypes.LanguageFileType)?.language?.takeIf { SingleRootFileViewProvider.PARSER_DEFINITIONS.forLanguage(it) != null }

  /** A folder's PSI: the folder and its project. */
  fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isValid && file.isDirectory) com.intellij.psi.impl.file.PsiDirectoryImpl(project, file) else null

  companion object {
    private val VIEW_PROVIDER_FACTORIES = com.intellij.lang.LanguageExtension<FileViewProviderFactory>("com.intellij.lang.fileViewProviderFactory")

    @JvmStatic
    fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}

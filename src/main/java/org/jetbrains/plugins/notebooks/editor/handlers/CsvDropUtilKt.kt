/*
 * Helpers for a CSV drop: one builds the path string used in generated code, and the other guesses
 * the separator from the file's first characters.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.jetbrains.python.sdk.getBasePath
import com.jetbrains.python.statistics.getModules
import java.io.File
import java.io.IOException

fun createCsvPath(file: File, editor: Editor): String {
  val escapedPath = StringUtil.escapeBackSlashes(file.absolutePath)
  val project = editor.project ?: return escapedPath
  val modules = project.getModules() ?: return escapedPath
  // Takes the first module base path containing both files; the CSV check compares path
  // components, while the editor check is a plain string prefix.
  return modules.mapNotNull(com.intellij.openapi.module.Module::getBasePath)
    .firstOrNull { path ->
      file.startsWith(path) && editor.virtualFile.canonicalPath?.startsWith(path) == true
    }
    .let { path ->
      val relativePath = path?.let {
        FileUtil.getRelativePath(File(editor.virtualFile.path).parentFile, File(file.absolutePath))
      }
      // The path runs from the edited file's folder with forward slashes; with no matching module
      // or relative path, the escaped absolute path is returned.
      return relativePath?.let(FileUtil::toSystemIndependentName) ?: escapedPath
    }
}

fun guessCsvSeparator(file: File): Char? {
  val readLimit = 1024
  val minCharsToGuess = 1
  val delimiters = listOf(';', ',', ':', '|', '\t')

  val data = CharArray(readLimit)
  val bytesRead =
    try {
      // Decodes at most 1024 characters as UTF-8; an empty file yields -1, which the check below
      // rejects.
      file.inputStream().reader().use { it.read(data, 0, readLimit) }
    }
    catch (e: IOException) {
      return null
    }
  if (bytesRead < minCharsToGuess) {
    return null
  }

  // Insertion order makes ties go to the earlier delimiter, so "a;b,c" counts one each and returns
  // ';'.
  val delimitersCount = delimiters.associateWithTo(LinkedHashMap()) { 0 }
  for (i in 0 until bytesRead) {
    val c = data[i]
    delimitersCount.computeIfPresent(c) { _, prevCount -> prevCount + 1 }
  }

  val entry = delimitersCount.maxByOrNull { (it.value) } ?: return null
  if (entry.value == 0) return null
  return entry.key
}

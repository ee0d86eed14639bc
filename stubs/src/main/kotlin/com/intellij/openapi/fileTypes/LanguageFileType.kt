// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language

/** A file type whose text is in one language. */
abstract class LanguageFileType protected constructor(val language: Language) : FileType

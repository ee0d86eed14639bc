// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("VirtualFileUtil")
package com.intellij.openapi.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager

/** The document of the file (null for a folder). */
fun VirtualFile.findDocument(): Document? = FileDocumentManager.getInstance().getDocument(this)

fun VirtualFile.readText(): String = String(contentsToByteArray(), charset)

fun VirtualFile.writeText(content: String) = setBinaryContent(content.toByteArray(charset))

/*
 * Wraps a ContentDiffRequest so that a replacement list of contents is shown, while the title,
 * content titles and user data are all read from and written to the wrapped request.
 */
package com.intellij.jupyter.diff.extensions.util

import com.intellij.diff.contents.DiffContent
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.openapi.util.Key

class DiffRequestWrapper(
  private val content: List<DiffContent>,
  private val delegate: ContentDiffRequest,
) : ContentDiffRequest() {

  override fun getContents(): List<DiffContent> = content

  override fun getContentTitles() = delegate.contentTitles

  override fun getTitle(): String? = delegate.title

  override fun <T : Any?> getUserData(key: Key<T>): T? {
    return delegate.getUserData(key)
  }

  override fun <T : Any?> putUserData(key: Key<T>, value: T?) {
    delegate.putUserData(key, value)
  }

  /**
   * Assignment is forwarded only to the replacement contents, through getContents(); the wrapped
   * request's own onAssigned is never called.
   */
  override fun onAssigned(isAssigned: Boolean) {
    contents.forEach { it.onAssigned(isAssigned) }
  }
}

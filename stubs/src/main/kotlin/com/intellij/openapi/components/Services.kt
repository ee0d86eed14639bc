// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

/** The application service of the class. */
inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)

inline fun <reified T : Any> com.intellij.openapi.application.Application.service(): T = getService(T::class.java)

/** The project's service, made on first use; the stand-in makes it here too. */
inline fun <reified T : Any> Project.serviceIfCreated(): T? = getService(T::class.java)

/** The service, made on first use; the stand-in makes it in place. */
suspend inline fun <reified T : Any> com.intellij.openapi.application.Application.serviceAsync(): T = getService(T::class.java)

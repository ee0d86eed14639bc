// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("BuiltInWebServerKt")

package org.jetbrains.builtInWebServer

import java.util.UUID

/** A one-time token that lets a page of the built-in web server in without asking the user. */
fun acquireToken(): String = UUID.randomUUID().toString()

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

inline fun <reified T> Any?.asSafely(): T? = this as? T

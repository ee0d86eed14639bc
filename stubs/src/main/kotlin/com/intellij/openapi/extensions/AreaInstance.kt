// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.extensions

/** Where extensions are registered: the application, or a project. */
interface AreaInstance

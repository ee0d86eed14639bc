// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij

/** A message bundle over a properties file on the classpath; an unknown key comes back as itself. */
abstract class DynamicBundle(pathToBundle: String) : AbstractBundle(pathToBundle)

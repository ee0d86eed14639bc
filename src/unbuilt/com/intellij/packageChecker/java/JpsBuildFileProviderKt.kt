/*
 * Shared logger, named after JpsBuildFileProvider, for module lookup warnings.
 */
package com.intellij.packageChecker.java

import com.intellij.openapi.diagnostic.Logger

internal val logger = Logger.getInstance(JpsBuildFileProvider::class.java)

// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection.apiUsage

/** Finds API references in the unified syntax tree and tells [processor]; the stand-in has no such tree. */
class ApiUsageUastVisitor(val processor: ApiUsageProcessor)

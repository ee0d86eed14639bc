// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

import com.intellij.openapi.project.Project

/** What an extractor formats its values with. */
class BaseExtractorConfig(val objectFormatter: BaseObjectFormatter, val project: Project?)

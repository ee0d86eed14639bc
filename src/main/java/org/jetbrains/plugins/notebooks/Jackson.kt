package org.jetbrains.plugins.notebooks

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

/** The one JSON mapper of the notebook code: Kotlin data classes bind through their constructors. */
val jackson: ObjectMapper = jacksonObjectMapper()

/*
 * Marks a merger as inline and adds no members of its own.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

interface InlineMerger : FullLineMerger

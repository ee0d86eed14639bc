// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security

/** The kind of IDE run that asks the database; its ordinal is sent with each request. */
enum class ApplicationMode { User, EAP, Nightly, Internal, IdeCommandLine, IdeHeadlessService, ErrorGettingAppMode }

/*
 * Fixes the build type at debug for every run of the app and its tests.
 */
package com.lorsatro.pselite

/** Android builds generate this class; this build writes the one member the app reads. */
object BuildConfig {
    const val BUILD_TYPE = "debug"
}

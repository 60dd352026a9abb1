/*
 * Reports whether this is a release build and holds a mutable ads flag.
 */
package com.lorsatro.pselite.config

import com.lorsatro.pselite.BuildConfig

object BuildConfigHelper {
  var adsEnabled = true

  fun isRelease(): Boolean {
    return BuildConfig.BUILD_TYPE == "release"
  }
}

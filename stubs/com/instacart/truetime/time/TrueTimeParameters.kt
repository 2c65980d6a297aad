// Stand-in for TrueTime for Android's sync settings (com.instacart.truetime.time.TrueTimeParameters,
// not served by the registry); the stand-in syncer reads none of them.
package com.instacart.truetime.time

class TrueTimeParameters private constructor() {
    class Builder {
        fun buildParams(): TrueTimeParameters = TrueTimeParameters()
    }
}

package unnamed

/** The item animator whose change animations the lists switch off (supportsChangeAnimations). */
typealias DisableChangeItemAnimator = androidx.recyclerview.widget.SimpleItemAnimator

package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass

/**
 * Creates the feature toggle rows for items whose value is of [type] (FeatureAdapter picks the
 * factory by view type, see FeatureToggleFactory.factories).
 */
abstract class ViewTypes<T : Any, H : BaseViewHolder>(val type: KClass<*>) {
    abstract fun createViewHolder(featureToggle: FeatureToggleStorage, inflater: LayoutInflater, parent: ViewGroup): H

    fun create(featureToggle: FeatureToggleStorage, inflater: LayoutInflater, parent: ViewGroup): H =
        createViewHolder(featureToggle, inflater, parent)
}

/** The factory of rows of any value type: the fallback FeatureToggleFactory. */
typealias AbstractTrigger = ViewTypes<Any, BaseViewHolder>

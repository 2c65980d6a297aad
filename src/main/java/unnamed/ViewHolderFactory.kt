/*
 * Creates record view holders by inflating the item template content binding into the parent and
 * passing the feature toggle storage along.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass

class ViewHolderFactory(type: KClass<*>) : ViewTypes<Int, BaseViewHolder>(type) {
    override fun createViewHolder(
        featureToggle: FeatureToggleStorage,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder =
        RecordViewHolder(featureToggle, ItemTemplateContentBinding.inflate(inflater, parent))

    companion object {
        // One shared factory, built with Int::class as its type.
        @JvmField
        val instance = ViewHolderFactory(Int::class)
    }
}

/*
 * Binds one feature-toggle record into a reusable row: title, description, an editable value and a
 * local/remote source toggle. bind first detaches the listeners left from the previous record,
 * then fills the views from featureToggle.resolveToggle, and only then attaches fresh listeners,
 * so its own setText and isChecked calls are not reported as user edits. Both new listeners share
 * valueRef, so a value typed in the field is the one the button listener sees.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass

class RecordViewHolder(
        val featureToggle: FeatureToggleStorage,
        val viewBinding: ItemTemplateContentBinding
) : BaseViewHolder(viewBinding.root as ConstraintLayout) {

    /**
     * Messages sent to this main-looper handler are handled by UiMessageHandler(this, 4).
     */
    val handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 4))

    var listener: FeatureToggleCallbacks? = null
    var textWatcher: ValueTextWatcher? = null

    override fun bind(record: FeatureItem, listener: FeatureToggleManagementFragment) {
        this.listener = listener

        val buttons = viewBinding.toggleSource as MaterialButtonToggleGroup
        val buttonRemote = viewBinding.buttonRemote as MaterialButton
        val buttonLocal = viewBinding.buttonLocal as MaterialButton

        // Without removing the old listeners, setting the new record's text and checked states
        // would fire callbacks meant for the previous record.
        buttons.clearOnButtonCheckedListeners()
        val fieldValue = viewBinding.fieldValue as EditText
        fieldValue.removeTextChangedListener(textWatcher)
        (viewBinding.textTitle as TextView).text = record.title
        (viewBinding.textDescription as TextView).text = record.description ?: ""

        val valueRef = Ref.ObjectRef<Any?>()
        val resolved = featureToggle.resolveToggle(record.property)
        valueRef.element = resolved.secondary
        val source = resolved.primary as UpdateSource
        val enumType = record.property

        // Only FeatureProperty is handled; any other property type throws
        // NoWhenBranchMatchedException.
        when (enumType) {
            is FeatureProperty -> {
                // no value type is known here, so neither input type is applied
                val valueType: KClass<*>? = null
                when (valueType) {
                    Int::class -> fieldValue.inputType = 4098
                    String::class -> fieldValue.inputType = 1
                }
                fieldValue.setText(valueRef.element.toString())
                fieldValue.isEnabled = true

                // The cursor moves to the end only while the field has focus.
                if (fieldValue.isFocused) fieldValue.setSelection(fieldValue.text.length)

                buttonLocal.isChecked = source == UpdateSource.LOCAL
                buttonLocal.isEnabled = true

                buttonRemote.isChecked = source == UpdateSource.REMOTE
                buttonRemote.isEnabled = true

                buttons.addOnButtonCheckedListener(ButtonGroupListener(this, record, valueRef, listener))
                textWatcher = ValueTextWatcher(valueRef, record, this)
                fieldValue.addTextChangedListener(textWatcher)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

}

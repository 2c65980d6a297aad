package unnamed

import android.content.Context

fun Context.showDialog(message: () -> Unit): Dialog2 {
    // Always builds the optional variant: cancelable, with both buttons.
    return buildDialog(this, false, message)
}

fun buildDialog(
    context: Context,
    required: Boolean,
    message: () -> Unit
): Dialog2 {
    val builder = Dialog2(context)
    val wrapper = TypedWrapper(builder, 4)
    wrapper.inflateCustomView(2131493095)
    // The negative button runs the given lambda.
    wrapper.setNegativeButton(2131886277, ActionClickListener(0, message))
    builder.mappingFunction = MappingFunction(12)
    // A required dialog can't be cancelled.
    builder.isCancelable = !required
    // only an optional dialog gets the second button
    if (!required) {
        wrapper.setPositiveButton(2131886176, DependencyFactory(3))
    }
    return wrapper.create()
}

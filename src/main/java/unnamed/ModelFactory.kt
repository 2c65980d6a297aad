/*
 * Builds view models, with the int given at construction choosing how. Types 0 and 1 hand back a
 * fixed model regardless of the requested class. Type 2 has its own model only on the KClass path,
 * and any other type falls through to reflective construction. For other types the KClass overload
 * converts to a Java class, and the extras overload then passes that class to the class-only
 * create.
 */
package unnamed

import androidx.fragment.app.FragmentManagerViewModel
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * View model factory; [type] selects which kind of model it creates.
 */
open class ModelFactory(@JvmField val type: Int) : ViewModelProviderFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
        // For types 0 and 1 the requested class is not consulted, and the fixed model is cast to T
        // unchecked.
        when (type) {
            0 -> return FragmentManagerViewModel(true) as T
            1 -> return SimpleViewModel() as T
            2 -> throw UnsupportedOperationException(
                "`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error."
            )
            else -> {
                // Reflective creation through the public no-argument constructor
                val declaredConstructor: Constructor<T>
                // A class without a no-argument constructor ends here, wrapped with its cause.
                try {
                    declaredConstructor = modelClass.getDeclaredConstructor()
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }
                // A constructor that exists but is not public is rejected before any call.
                if (!Modifier.isPublic(declaredConstructor.modifiers)) {
                    throw RuntimeException("Cannot create an instance of $modelClass")
                }
                try {
                    return declaredConstructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : BaseViewModel> create(modelClass: Class<T>, extras: ModelCreationExtras): T {
        // Types 0 to 2 go through the shared defaults helper, passing this factory in, while other
        // types drop the extras.
        return when (type) {
            0 -> ViewModelFactoryDefaults.createFromClass(this, modelClass, extras) as T
            1 -> ViewModelFactoryDefaults.createFromClass(this, modelClass, extras) as T
            2 -> ViewModelFactoryDefaults.createFromClass(this, modelClass, extras) as T
            else -> create(modelClass)
        }
    }

    @Suppress("UNCHECKED_CAST")
    final override fun <T : BaseViewModel> create(modelClass: KClass<T>, extras: ModelCreationExtras): T {
        return when (type) {
            0 -> ViewModelFactoryDefaults.createFromKClass(this, modelClass, extras) as T
            1 -> ViewModelFactoryDefaults.createFromKClass(this, modelClass, extras) as T
            // Unlike the class-only create, which throws for type 2, this path builds a model
            // directly.
            2 -> DefaultViewModel() as T
            else -> create(modelClass.java, extras)
        }
    }

    companion object {
        @JvmField
        var sharedInstance: ModelFactory? = null
    }
}

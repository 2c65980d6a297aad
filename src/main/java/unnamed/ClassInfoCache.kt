/*
 * Decides, for each observer class, whether it is served by generated adapter constructors (kind
 * 2) or not (kind 1), and memoizes the answer in kindCache. getCallbackKind first looks for a
 * companion adapter class named by getAdapterClassName. Failing that, it checks for annotated
 * callback methods, and then recurses through observer superclasses and interfaces, merging their
 * adapter constructors. constructorCache is filled only for kind-2 classes, and
 * invokeAdapterConstructor later builds adapters from those constructors.
 */
package unnamed

import androidx.lifecycle.GeneratedAdapter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

abstract class ClassInfoCache {
    companion object {
        /**
         * Each class is written here once its kind is known, including classes settled early
         * through a kind-1 supertype.
         */
        @JvmField
        val kindCache = HashMap<Class<*>, Int>()

        /**
         * Holds entries only for classes of kind 2, which is why the recursive lookups below can
         * use !! after getCallbackKind returns 2.
         */
        @JvmField
        val constructorCache = HashMap<Class<*>, List<Constructor<*>>>()

        /**
         * The constructor must take the observer as its single argument, matching the
         * getDeclaredConstructor(c) lookup, and every reflective failure is rethrown unchecked.
         */
        @JvmStatic
        fun invokeAdapterConstructor(constructor: Constructor<*>, observer: LifecycleObserver4): GeneratedAdapter {
            try {
                val o: Any = constructor.newInstance(observer)!!
                return o as GeneratedAdapter
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun getAdapterClassName(className: String): String {
            return className.replace(".", "_") + "_LifecycleAdapter"
        }

        @JvmStatic
        fun getCallbackKind(c: Class<*>): Int {
            val maybeKind = kindCache[c]
            if (maybeKind != null) return maybeKind.toInt()
            var callbackKind = 1
            val canonicalName = c.canonicalName
            // Classes without a canonical name, such as anonymous or local classes, skip every
            // check and are stored as kind 1.
            if (canonicalName != null) {
                var ctors: MutableList<Constructor<*>>? = null
                val constructor: Constructor<*>? = try {
                    val pkg = c.getPackage()
                    val name = pkg?.name ?: ""
                    // For example, a.b.Outer.Inner gives className "Outer.Inner", and the class
                    // loaded is "a.b.Outer_Inner_LifecycleAdapter".
                    val className =
                        if (name.isEmpty()) canonicalName else canonicalName.substring(name.length + 1)
                    val adapterName = getAdapterClassName(className)
                    val aClass = Class.forName(
                        if (name.isEmpty()) {
                            adapterName
                        } else {
                            "$name.$adapterName"
                        }
                    )
                    // A missing adapter class falls back to the checks below, but an adapter class
                    // that lacks this constructor is a hard error.
                    val ctor = aClass.getDeclaredConstructor(c)

                    // Made accessible so that non-public adapter constructors can still be
                    // invoked.
                    if (!ctor.isAccessible) ctor.isAccessible = true
                    ctor
                } catch (e: ClassNotFoundException) {
                    null
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException(e)
                }
                if (constructor != null) {
                    constructorCache.put(c, listOf(constructor))
                    callbackKind = 2
                } else {
                    // Observers with annotated callback methods are dispatched by reflection
                    val callbackCache = ObserverCallbackCache.instance
                    val hasLifecycleMethods = callbackCache.hasLifecycleMethods
                    val cached = hasLifecycleMethods[c] as Boolean?
                    val hasAnnotatedMethods: Boolean
                    if (cached == null) {
                        val declaredMethods = try {
                            c.declaredMethods
                        } catch (e: NoClassDefFoundError) {
                            throw IllegalArgumentException(
                                "The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                                e
                            )
                        }
                        var found = false
                        // The scan stops at the first annotated method, and createInfo receives
                        // the whole declared-method array.
                        for (method in declaredMethods) {
                            if (method.getAnnotation(LifecycleEventMarker::class.java) != null) {
                                callbackCache.createInfo(c, declaredMethods)
                                found = true
                                break
                            }
                        }
                        // Only a negative result is recorded here.
                        if (!found) hasLifecycleMethods[c] = false
                        hasAnnotatedMethods = found
                    } else {
                        hasAnnotatedMethods = cached
                    }
                    // Classes with annotated methods keep kind 1 and never gather constructors.
                    if (!hasAnnotatedMethods) {
                        val superclass = c.superclass
                        if (superclass != null) {
                            if (LifecycleObserver4::class.java.isAssignableFrom(superclass)) {
                                // A single kind-1 observer supertype makes the whole class kind 1,
                                // and the method returns at once.
                                if (getCallbackKind(superclass) == 1) {
                                    kindCache[c] = 1
                                    return 1
                                }
                                // Copied, so that the interface constructors added below do not
                                // change the superclass's cached list.
                                ctors = ArrayList(constructorCache[superclass]!!)
                            }
                        }
                        for (intf in c.interfaces) {
                            if (!LifecycleObserver4::class.java.isAssignableFrom(intf)) continue
                            if (getCallbackKind(intf) == 1) {
                                kindCache[c] = 1
                                return 1
                            }
                            if (ctors == null) ctors = ArrayList()
                            // Superclass constructors come first, then each observer interface's
                            // constructors, in declaration order.
                            ctors.addAll(constructorCache[intf]!!)
                        }
                        // ctors stays null only when no supertype implements the observer type,
                        // and the class then stays kind 1.
                        if (ctors != null) {
                            constructorCache.put(c, ctors)
                            callbackKind = 2
                        }
                    }
                }
            }
            kindCache[c] = callbackKind
            return callbackKind
        }
    }
}

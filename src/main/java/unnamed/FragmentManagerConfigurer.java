/*
 * Single-method contract that receives an AndroidX Fragment to configure.
 */
package unnamed;

public interface FragmentManagerConfigurer {
    void configureFragmentManager(androidx.fragment.app.Fragment fragmentManager);
}

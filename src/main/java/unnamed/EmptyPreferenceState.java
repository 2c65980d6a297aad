/*
 * PreferenceState subtype that declares no members; all of its behavior comes from
 * PreferenceState.
 */
package unnamed;

public final class EmptyPreferenceState extends PreferenceState {
}

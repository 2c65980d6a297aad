/*
 * Immutable value holding a list of addresses, attributes that must not be null and a policy
 * config that may be null. Equality and hashing cover all three fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ResolvedAddresses {
  public final List addresses; public final ViewAttributes attributes; public final Object loadBalancingPolicyConfig;
  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof ResolvedAddresses)) {
      return false;
    }
    ResolvedAddresses other = (ResolvedAddresses) obj;
    return Equality.equal(this.addresses, other.addresses) && Equality.equal(this.attributes, other.attributes) && Equality.equal(this.loadBalancingPolicyConfig, other.loadBalancingPolicyConfig);
  }

  @Override
  public final int hashCode() {
    // Arrays.hashCode accepts null elements, so a null policy config still hashes.
    return Arrays.hashCode(new Object[]{this.addresses, this.attributes, this.loadBalancingPolicyConfig});
  }

  @Override
  public final String toString() {
    ThreadHolder helper = ToStringHelpers.of(this);
    helper.add(this.addresses, "addresses");
    helper.add(this.attributes, "attributes");
    helper.add(this.loadBalancingPolicyConfig, "loadBalancingPolicyConfig");
    return helper.toString();
  }

  public ResolvedAddresses(List list, ViewAttributes attributes, Object obj) {
    Checks.notNull(list, "addresses");
    // The list is copied before wrapping, so later changes to the caller's list do not show here,
    // and callers cannot modify the stored list.
    this.addresses = Collections.unmodifiableList(new ArrayList(list));
    Checks.notNull(attributes, "attributes");
    this.attributes = attributes;
    // No null check here; null is allowed for the policy config.
    this.loadBalancingPolicyConfig = obj;
  }
}

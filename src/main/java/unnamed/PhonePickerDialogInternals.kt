package unnamed

import java.util.HashMap

// rule 3: Google datatransport's event builder (EventInternal.Builder) merged into PhonePickerDialog;
// nothing in the app calls it. Moved here verbatim (the builder's no-argument constructor, kind 5,
// stays in the class); it needs TransportEvent, EncodedPayload and StringHelper.

/**
 * Only valid once autoMetadata holds a map; a null key or value is stored as given.
 */
public fun PhonePickerDialog.putMetadata(key: String?, value: String?) {
  val heads = autoMetadata as HashMap<String?, String?>?
  if (heads == null) {
    throw IllegalStateException("Property \"autoMetadata\" has not been set")
  }
  heads.put(key, value)
}

public fun PhonePickerDialog.build(): TransportEvent {
  var missing: String
  if (root == null) {
    missing = " transportName"
  } else {
    missing = ""
  }
  if (payload == null) {
    missing = missing + " encodedPayload"
  }
  if (eventMillis == null) {
    missing = StringHelper.concat(missing, " eventMillis")
  }
  if (uptimeMillis == null) {
    missing = StringHelper.concat(missing, " uptimeMillis")
  }
  if (autoMetadata == null) {
    missing = StringHelper.concat(missing, " autoMetadata")
  }
  // Every missing required field is collected before throwing, so one exception lists them all.
  // For example, with root and autoMetadata both null the message reads "Missing required
  // properties: transportName autoMetadata".
  if (!missing.isEmpty()) {
    throw IllegalStateException("Missing required properties:" + missing)
  }
  // code, productId, pseudonymousId and both experiment id fields are optional and may reach the
  // event as null.
  return TransportEvent(root as String?, code as Int?, payload as EncodedPayload?,
      eventMillis as Long?, uptimeMillis as Long?, autoMetadata as HashMap<String?, String?>?,
      productId as Int?, pseudonymousId as String?, experimentIdsClear as ByteArray?,
      experimentIdsEncrypted as ByteArray?)
}


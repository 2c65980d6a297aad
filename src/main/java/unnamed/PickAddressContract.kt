package unnamed

/** Marks the presenter that the pick-on-map screen reports its camera and location changes to. */
interface PickAddressContract

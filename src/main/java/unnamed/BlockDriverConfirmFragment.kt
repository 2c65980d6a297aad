package unnamed

/**
 * The confirmation before the order's driver goes to the black list. Only the screen registry
 * (ScreenTracking, "block_driver_confirm") names it; no code in the tree opens it yet.
 */
class BlockDriverConfirmFragment : BaseResultFragment()

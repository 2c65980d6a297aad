package unnamed

import androidx.fragment.app.Fragment

// Screens the screen registry (ScreenTracking's screenNames) names and the tree holds nowhere else.
// Each is the smallest form the registry needs, a fragment of that name; nothing in the app shows
// them yet, so their entries never match a shown screen.

/** "movers_details" */
class MoversDetailsFragment : Fragment()

/** "order_note" */
class OrderNoteFragment : Fragment()

/** "offer_become_franch" */
class OfferBecomeFranchFragment : Fragment()

/** "auction_price" */
class AuctionPriceFragment : Fragment()

/** "banner_download_tappy" */
class BannerDownloadTappyFragment : Fragment()

/** "notify_location_access" */
class NotifyLocationAccessFragment : Fragment()

/** "bridges_divorces" (the registry names it after its binding) */
class AppSettingsBinding : Fragment()

/** "passport_data" */
class PassportDataFragment : Fragment()

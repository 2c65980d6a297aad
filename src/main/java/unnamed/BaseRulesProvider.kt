package unnamed

/**
 * A link the app can open (rules, legal documents, store pages and so on). LinkUtils.getLink gives
 * each provider's URL for the current build, or null when the build has no such link.
 */
sealed class BaseRulesProvider

object FranchiseUrlProvider : BaseRulesProvider()

object HuaweiStoreUrlProvider : BaseRulesProvider()

/** The legal document behind the required consent on the sign-in screen. */
object PermissionSetA : BaseRulesProvider() {
    val instance: PermissionSetA
        get() = this
}

/** The legal document behind the optional consent on the sign-in screen. */
object PermissionSetB : BaseRulesProvider() {
    val instance: PermissionSetB
        get() = this
}

object PermissionSetC : BaseRulesProvider() {
    val instance: PermissionSetC
        get() = this
}

object ShortLinkProvider : BaseRulesProvider()

object FaqUrlProvider : BaseRulesProvider()

object BecomeDriverUrlProvider : BaseRulesProvider()

object PartnerSiteUrlProvider : BaseRulesProvider()

object PartnerAddressesUrlProvider : BaseRulesProvider()

object OfferUrlProvider : BaseRulesProvider()

object GmsStoreUrlProvider : BaseRulesProvider()

object TestingTrackUrlProvider : BaseRulesProvider()

object PrivacyPolicyUrlProvider : BaseRulesProvider()

object UserAgreementUrlProvider : BaseRulesProvider()

object LegalUrlProvider : BaseRulesProvider()

object LegalUrlProviderB : BaseRulesProvider()

object CashbackUrlProvider : BaseRulesProvider()

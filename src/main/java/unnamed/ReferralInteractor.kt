package unnamed

/** The referral interactor that AppStartupController takes; it needs no inputs. */
class ReferralInteractor

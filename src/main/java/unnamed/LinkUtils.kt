/*
 * Builds URL strings for a set of link provider objects from the current app flavor, UI language
 * code and active service, and opens such URLs. getLink alone chooses each URL. hasLink and
 * openLink both go through it, so a provider that gives null or an empty string counts as absent,
 * and opening it does nothing. openCustomTab starts a styled custom tab and, if that throws,
 * retries with a plain VIEW intent. It shows a toast only when both attempts fail. Nothing is
 * cached here: flavor, locales, service and city settings are read again on every call.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import ru.seltetia.cydera.R

object LinkUtils {
    // App variants are told apart by their ordinal here
    @JvmStatic
    fun getLink(context: Context, link: BaseRulesProvider, vararg arg: String?): String? {
        // Each branch is picked by comparing link with a provider object. A null result means this
        // build has no such link, and the same provider can give different URLs as the flavor,
        // language or service change.
        return when (link) {
            FranchiseUrlProvider -> {
                val flavor = AppConfig.flavor
                val locales1 = Injector.locales

                val lang1 = locales1.getLanguageCode(context)
                // Only the first vararg is used, as the utm_term value. With no arguments, or a
                // null first one, it is empty, so ordinal 0 with language ru gives a URL ending in
                // utm_term=&lang=ru.
                val code = (arg.firstOrNull() ?: "")
                when (flavor.ordinal) {
                    0 -> {
                        "https://taxi.example/franchise/?utm_source=app&utm_medium=android&utm_campaign=fran&utm_term=" + code + "&lang=" + lang1
                    }
                    2 -> {
                        "https://franchise.cargo.example/?utm_source=app&utm_medium=android&utm_campaign=franchise_lead&utm_term=" + code + "&lang=" + lang1
                    }
                    else -> null
                }
            }
            // Uses the same two ordinals as the franchise link; every other flavor gets null.
            HuaweiStoreUrlProvider -> {
                (when (AppConfig.flavor.ordinal) {
                    0 -> "https://appgallery.cloud.huawei.com/ag/n/app/APPGALLERY_APP_ID_1"
                    2 -> "https://appgallery.cloud.huawei.com/ag/n/app/APPGALLERY_APP_ID_2"
                    else -> null
                })
            }
            // The cast is needed because matching by equality does not narrow the type of link.
            // The provider builds its own URL from the flavor and the language code.
            AuctionConditionsUrlProvider -> {
                (link as AuctionConditionsUrlProvider).auctionConditionsUrl(AppConfig.flavor, Injector.locales.getLanguageCode(context))
            }
            // This link and the next two exist only in the CYDERA flavor.
            PermissionSetB -> {
                if (AppConfig.flavor == AppFlavor.CYDERA) "https://legal.cargo.example/333/95" else null
            }
            PermissionSetA -> {
                if (AppConfig.flavor == AppFlavor.CYDERA) "https://legal.cargo.example/333/94" else null
            }
            PermissionSetC -> {
                if (AppConfig.flavor == AppFlavor.CYDERA) "https://legal.cargo.example/267/96" else null
            }
            // Delegates in the same way as the auction branch, with the same cast.
            DeliveryRulesUrlProvider -> {
                (link as DeliveryRulesUrlProvider).buildDeliveryRulesUrl(AppConfig.flavor, Injector.locales.getLanguageCode(context))
            }
            ShortLinkProvider -> {
                "https://food.example/srNZ"
            }
            FaqUrlProvider -> {
                val flavor = AppConfig.flavor
                val locales1 = Injector.locales

                val lang = locales1.getLanguageCode(context)
                // The FAQ exists only for CYDERA while the active service is RUSSIA. Any
                // other combination gives null.
                if (flavor == AppFlavor.CYDERA && ActiveServiceTracker.currentService == ServiceType.RUSSIA) "https://cargo.example/faq?lang=$lang" else null
            }
            BecomeDriverUrlProvider -> {
                // Read from cached city settings. Missing settings, a missing field or an empty
                // string all give null, so hasLink reports false for them.
                val driverLink = SessionHolder.citySettings?.loadFromCache()?.become_driver_link
                if (driverLink != null && driverLink.isNotEmpty()) driverLink else null
            }
            PartnerSiteUrlProvider -> {
                "https://studio.example/"
            }
            PartnerAddressesUrlProvider -> {
                "http://studio.example/adresa?utm_source=tf_app&utm_medium=pin&utm_campaign=zapis"
            }
            OfferUrlProvider -> {
                if (AppConfig.flavor == AppFlavor.CYDERA) "https://cargo.example/docs/oferta-gruzoperevozok" else null
            }
            GmsStoreUrlProvider -> {
                "https://play.google.com/store/apps/details?id=com.google.android.gms"
            }
            TestingTrackUrlProvider -> {
                "https://play.google.com/apps/testing/com.example.app"
            }
            PrivacyPolicyUrlProvider -> {
                val flavor = AppConfig.flavor
                val locales1 = Injector.locales

                val lang = locales1.getLanguageCode(context)
                // Ordinals 1, 3, 4, 5 and 6 map to fixed pages, and only 6 carries no lang
                // parameter. Any other ordinal falls through to the brand check below.
                when (flavor.ordinal) {
                    1 -> {
                        "https://rides.example/privacy-policy?lang=$lang"
                    }
                    6 -> {
                        "https://delivery.example/page9889054.html"
                    }
                    3 -> {
                        "https://moving.rides.example/privacy-policy?lang=$lang"
                    }
                    5 -> {
                        "https://fleet.example/politika-konfidentsialnosti?lang=$lang"
                    }
                    4 -> {
                        "https://beauty.example/privacy-policy.html?lang=$lang"
                    }
                    else -> if (flavor.brand == Brand.SELTETIA) {
                        // For example, a SELTETIA-brand flavor with KAZAKHSTAN as the active
                        // service gets the taxi-kz offer page. Any other service gets the
                        // taxi.example agreements page.
                        if (ActiveServiceTracker.currentService == ServiceType.KAZAKHSTAN) "https://taxi-kz.example/dogovor-publichnoj-ofertyi?lang=$lang" else "https://taxi.example/polzovatelskie-soglasheniya-na-ispolzovanie-servisov?lang=$lang"
                    } else {
                        "https://cargo.example/politika-konfidencialnosti?lang=$lang"
                    }
                }
            }
            UserAgreementUrlProvider -> {
                val flavor = AppConfig.flavor
                val locales1 = Injector.locales

                val lang = locales1.getLanguageCode(context)
                // Only ordinals 1, 4 and 5 have an agreement page; all others give null.
                when (flavor.ordinal) {
                    1 -> {
                        "https://rides.example/user-agreement?lang=$lang"
                    }
                    5 -> {
                        "https://fleet.example/polzovatelskoe-soglashenie?lang=$lang"
                    }
                    4 -> {
                        "https://beauty.example/terms-of-use.html?lang=$lang"
                    }
                    else -> null
                }
            }
            LegalUrlProvider -> {
                // !== compares references, which gives the same result as != for enum constants.
                // Only LEGAL_SITE builds get this link.
                if (AppConfig.flavor !== AppFlavor.LEGAL_SITE) null else "https://legal.taxi.example"
            }
            LegalUrlProviderB -> {
                if (AppConfig.flavor !== AppFlavor.LEGAL_SITE) null else "https://legal.taxi.example"
            }
            CashbackUrlProvider -> {
                val flavor = AppConfig.flavor
                val locales1 = Injector.locales

                val lang = locales1.getLanguageCode(context)
                // Both cashback pages carry the language and the current service id as the city
                // parameter, read at call time.
                when (flavor.ordinal) {
                    2 -> {
                        "https://cargo.example/cashback?hidden=max&lang=" + lang + "&city=" + ActiveServiceTracker.currentServiceId
                    }
                    0 -> "https://taxi.example/akczii/akciya-keshbek?from=app&lang=$lang&city=${ActiveServiceTracker.currentServiceId}"
                    else -> null
                }
            }
        }
    }

    @JvmStatic
    fun hasLink(context: Context, link: BaseRulesProvider, vararg arg: String?): Boolean {
        // Resolves the URL in full, so the answer follows the same flavor and service checks as
        // getLink.
        val url = getLink(context, link, *arg)
        return url != null && url.isNotEmpty()
    }
		
    @JvmStatic
    fun openLink(context: Context, link: BaseRulesProvider, vararg arg: String?) {
	val url = getLink(context, link, *arg)
	// A missing or empty link returns silently, with no toast.
	if (url == null || url.isEmpty()) {
	    return
	}
	openCustomTab(context, url)
    }
	
    // Opens the link in a custom tab and falls back to a plain VIEW intent
    @JvmStatic
    fun openCustomTab(context: Context, link: String) {
	if (link.length == 0) {
	    return
	}
			
	try {
	    val builder = IntentBuilder()
	    val intent = builder.intent
	    builder.shareState = 1

	    intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
	    intent.putExtra("android.support.customtabs.extra.CLOSE_BUTTON_ICON", BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_back_arrow_white))
	    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)

	    // The OR with 0xff000000 forces full alpha, so a resource colour of 0x00336699 becomes
	    // 0xFF336699.
	    val toolbarColor = context.getColor(R.color.colorPrimary) or 0xff000000.toInt()
	    val bundle = Bundle()
	    bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
	    builder.defaultColorSchemeBundle = bundle

	    val cti = builder.build()
	    val uri = Uri.parse(link)
	    cti.intent.setData(uri)
	    context.startActivity(cti.intent, cti.startAnimationBundle)
	} catch (ex2: Exception) {
	    // Any failure of the custom-tab launch is retried as a plain VIEW intent. NEW_TASK lets
	    // that intent start from a non-activity context.
	    try {
		context.startActivity(Intent(Intent.ACTION_VIEW)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.setData(Uri.parse(link)))
	    } catch (ex3: Exception) {
		// A toast appears only when the retry also fails. Its text depends on whether the
		// custom-tab attempt failed with ActivityNotFoundException.
		if (ex2 is ActivityNotFoundException) {
		    Toast.makeText(context, R.string.tfm_error_intent_start_system_error, Toast.LENGTH_SHORT).show()
		} else {
		    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
		}
			
	    }
			
	} 
    }
	
    @JvmStatic
    fun openStorePage(context: Context) {
	val flavor = AppConfig.flavor
	// The build's store is compared with Huawei AppGallery
	if ("ruStore" == "huaweiAppGallery") {
	    val link = when (flavor.ordinal) {
		0 -> "https://appgallery.cloud.huawei.com/ag/n/app/APPGALLERY_APP_ID_1"
		2 -> "https://appgallery.cloud.huawei.com/ag/n/app/APPGALLERY_APP_ID_2"
		else -> null
	    }
	    if (link != null) {
		openCustomTab(context, link)
	    }
	    return
	}
	// The market: scheme needs an installed store app to handle it. If the start throws, the web
	// listing opens through openCustomTab, which has its own fallback.
	try {
	    context.startActivity(Intent(Intent.ACTION_VIEW)
			    .setData(Uri.parse("market://details?id=com.example.app")))
	} catch (ex: Exception) {
	    openCustomTab(context, "https://play.google.com/store/apps/details?id=com.example.app")
	}
    }
}

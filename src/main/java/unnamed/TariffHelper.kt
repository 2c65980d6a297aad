/*
 * Helper keyed by an int kind, with static utilities in its companion: one-decimal number
 * formatting, building OrderTypeAutoFragment arguments, card type by first digit, and a lazily
 * created shared instance. Instance methods read and write integer settings through DatabaseHolder
 * blocks, which fill or take string pairs. Car images are fetched with Glide from the current
 * server endpoint, with a local icon set first, used as placeholder and shown on every fallback
 * path.
 */
package unnamed

import android.app.Activity
import android.app.ActivityOptions
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.util.SparseIntArray
import android.widget.ImageView
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

/**
 * The app's side of a merged class: the settings table, tariff car images, card types and the
 * tariff fragment. Its library members are in TariffHelperInternals.kt.
 */
open class TariffHelper(@JvmField val kind: Int) {

   companion object {
      @JvmField
      var instance: TariffHelper? = null

      @JvmField
      val KIND_ONE = TariffHelper(1)

      @JvmField
      val KIND_TWO = TariffHelper(2)

      @JvmField
      val KIND_THREE = TariffHelper(3)

      @JvmField
      val KIND_FIVE = TariffHelper(5)

      @JvmField
      val KIND_SIX = TariffHelper(6)

      @JvmField
      val KIND_SEVEN = TariffHelper(7)

      // Truncates to one decimal place; the second parameter does not affect the result.
      @JvmStatic
      fun formatNumber(value: Double, mask: Int): String {
         // NaN returns the fixed text "0.0", not a localized one.
         if (java.lang.Double.isNaN(value)) {
            return "0.0"
         }
         val pow = Math.pow(10.0, 1.0)
         // Truncates toward zero at one decimal: 3.79 gives 37.9, then 37, then 3.7; -3.79 gives
         // -3.7.
         val truncated = (value * pow).toLong() / pow
         // Whole results drop the decimal part, so 5.0 prints "5" and 3.7 prints "3.7" with the
         // locale's decimal separator.
         val pattern = "##0" + (if (java.lang.Double.compare(truncated, truncated.toLong().toDouble()) == 0) "" else "." + "0".repeat(1))
         val symbols = DecimalFormatSymbols(Locale.getDefault())
         symbols.groupingSeparator = '\u00a0'
         return DecimalFormat(pattern, symbols).format(truncated)
      }

      @JvmStatic
      fun formatFloat(value: Float): String {
         return formatNumber(value.toDouble(), 8)
      }

      // Bits 2 and 4 of the mask drop the page and the selected tariff id.
      @JvmStatic
      fun createFragment(mode: OrderType, page: CarClass?, selectedTariffId: Int? = null, mask: Int = 0): OrderTypeAutoFragment {
         // Mask 2 drops only the page, mask 4 only the tariff id, and mask 6 both.
         val showPage = if ((mask and 2) != 0) null else page
         val tariffId = if ((mask and 4) != 0) null else selectedTariffId
         val fragment = OrderTypeAutoFragment()
         val bundle = Bundle()
         bundle.putString("ARG_SHOW_PAGE_NAME", showPage?.name)
         bundle.putString("ARG_MODE_NAME", mode.name)
         // The id key is written only when present, so readers must treat a missing key as no
         // selection; the page name is always written, possibly as null.
         if (tariffId != null) {
            bundle.putInt("ARG_SELECTED_TA_ID", tariffId)
         }
         fragment.arguments = bundle
         return fragment
      }

      /** Loads the car image of [tariff] into [into] (TariffImageView, RecyclerAdapter). */
      fun loadCarImage(tariff: Tariff, vipTariff: Boolean, into: ImageView?) = KIND_ONE.loadCarImage(tariff, vipTariff, into)

      @JvmStatic
      fun detectCardType(cardNumber: String): CardType {
         // An empty number is OTHER; only the first digit decides, so "4111" is VISA and "2200" is
         // MIR, with no length or checksum check.
         if (cardNumber.length == 0) {
            return CardType.OTHER
         }
         return when (cardNumber[0]) {
            '2' -> CardType.MIR
            '3' -> CardType.AMERICAN_EXPRESS
            '4' -> CardType.VISA
            '5' -> CardType.MASTER_CARD
            '6' -> CardType.DISCOVER
            else -> CardType.OTHER
         }
      }

      @JvmStatic
      @Synchronized
      fun initInstance() {
         // Synchronized on the companion, so two concurrent first calls create only one instance;
         // later calls keep it.
         if (instance == null) {
            instance = TariffHelper(0)
         }
      }
   }

   fun addActivity(activity: Activity) {
   }

   fun getCarIconResource(service: ServiceType, vipTariff: Boolean): Int {
      // Freight and tow truck vehicle types get one icon pair and all others another; vipTariff
      // picks the second of each pair.
      return if (ArrayUtils.isOneOf(service.vehicleType, arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_TAXI, VehicleType.TOW_TRUCK_GRUZ))) {
         if (vipTariff) 2131231348 else 2131231343
      } else {
         if (vipTariff) 2131231347 else 2131231342
      }
   }

   fun getIntValue(category: String, key: String): Int? {
      val list = ArrayList<Pair<String, String>>()
      // The block fills list with matching pairs; only the first is used, and a missing row or
      // non-numeric value gives null.
      DatabaseHolder.withDatabase(ReadSettingsBlock(this, category, key, list))
      if (!list.isEmpty()) {
         try {
            return Integer.parseInt(list[0].second)
         } catch (e: Exception) {
            return null
         }
      }
      return null
   }

   fun getIntValues(category: String): ArrayList<Pair<String, Int>> {
      val list = ArrayList<Pair<String, String>>()
      // A null key reads every entry of the category; values that fail to parse are dropped and
      // the rest keep their order.
      DatabaseHolder.withDatabase(ReadSettingsBlock(this, category, null, list))
      val result = ArrayList<Pair<String, Int>>()
      for (pair in list) {
         val parsed: Pair<String, Int>? = try {
            Pair(pair.first, Integer.parseInt(pair.second))
         } catch (e: Exception) {
            null
         }
         if (parsed != null) {
            result.add(parsed)
         }
      }
      return result
   }

   fun getMetrics(): Array<SparseIntArray>? {
      return null
   }

   fun loadCarImage(estimate: Tariff, vipTariff: Boolean, into: ImageView?) {
      val carId = estimate.classId
      val tariffId = estimate.tariffId()
      val service = estimate.serviceType
      // Without a resolved code no URL is built and the local icon is set directly.
      val resolvedCode = ServiceIconResolver.resolveMarkerIcon(AppConfig.flavor, tariffId, service)
      if (resolvedCode != null) {
         if (into != null) {
            val urlKey: UrlCacheKey?
            if (vipTariff) {
               // VIP uses the thumb folder with the density bucket in the name, e.g. class 12
               // gives "12_{size}.png"; others use the image folder and "12.png".
               val size = ProviderSupport.getDensityBucket()
               // The URL uses the endpoint's host and its minor field as port; with no endpoint
               // the key stays null and the local icon is used.
               val endpoint = ServerManager.currentEndpoint
               val baseUrl: String? = if (endpoint != null) {
                  "https://" + endpoint.host + ":" + endpoint.minor
               } else {
                  null
               }

               if (baseUrl != null) {
                  val fileName = "${carId}_$size.png"
                  val path = "/web_ac/taxi_spb/img/cars/mobile/$resolvedCode/thumb/$fileName"
                  val url = baseUrl + path
                  // The second key part is the MD5 hex of the path alone, without host or port.
                  urlKey = UrlCacheKey(url, Md5Utils.md5Hex(path))
               } else {
                  urlKey = null
               }
            } else {
               val endpoint = ServerManager.currentEndpoint
               val baseUrl: String? = if (endpoint != null) {
                  "https://" + endpoint.host + ":" + endpoint.minor
               } else {
                  null
               }

               if (baseUrl != null) {
                  val fileName = "$carId.png"
                  val path = "/web_ac/taxi_spb/img/cars/mobile/$resolvedCode/image/$fileName"
                  val url = baseUrl + path
                  urlKey = UrlCacheKey(url, Md5Utils.md5Hex(path))
               } else {
                  urlKey = null
               }
            }

            AppLogger.log("TariffImageLoader", "load $urlKey")
            if (urlKey == null) {
               into.setImageResource(getCarIconResource(service, vipTariff))
               return
            }
            val target = ImageLoadTarget(into, this, vipTariff, service)
            val context = into.context
            val activity = context as? Activity
            // A destroyed Activity skips all work and the view keeps its image; any other context
            // proceeds.
            if (activity == null || !activity.isDestroyed) {
               // The local icon is shown at once and reused as placeholder until ImageLoadTarget
               // receives the bitmap.
               into.setImageResource(getCarIconResource(service, vipTariff))
               try {
                  val request = com.bumptech.glide.Glide.with(context).asBitmap().load(CarImageModel(urlKey))
                  val builder = request.placeholder(getCarIconResource(service, vipTariff))
                  builder.into(target)
                  return
               } catch (e: Throwable) {
                  return
               }
            }
         }
      } else if (into != null) {
         into.setImageResource(
            if (ArrayUtils.isOneOf(service.vehicleType, arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_TAXI, VehicleType.TOW_TRUCK_GRUZ))) {
               if (vipTariff) 2131231348 else 2131231343
            } else {
               if (vipTariff) 2131231347 else 2131231342
            }
         )
      }
   }

   fun removeActivity(activity: Activity): Array<SparseIntArray>? {
      return null
   }

   fun resetMetrics(): Array<SparseIntArray>? {
      return null
   }

   fun saveIntegerValue(value: Int, category: String, key: String) {
      // The value is stored as a decimal string, e.g. 42 as "42", which getIntValue and
      // getIntValues parse back.
      DatabaseHolder.withDatabase(SaveSettingBlock(category, key, java.lang.Integer.toString(value), this))
   }
}

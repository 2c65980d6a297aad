/*
 * Builds the query parameters for a price calculation from a Calculation, and chooses the
 * route-price request type. buildPriceParams adds fixed protocol fields, the points as coordinate
 * strings, the order time and date, and the option bits. It then adds payment fields by payment
 * kind, card discount fields, the promo code, tariff JSON and the optional order fields.
 */
package unnamed

import android.net.Uri
import org.json.JSONObject

public class TaxiPriceRequest(
	@JvmField val networkClient: NetworkClient,
	requestsSpecificParams: DeviceInfoProvider,
	@JvmField val authPrefs: AuthPreferences
) : BaseDataWrapper(requestsSpecificParams) {
	fun buildPriceParams(
		calculation: Calculation,
		typeQuery: Int,
		orderId: Long?,
		updateVersion: Long?,
		cBits: Long?
	): QueryParams {
		// The route points are appended to v.locations below.
		val v: QueryParams = buildRequestParams(null)
		val locations = v.locations
		v.putString("accuracy", "0.002")
		v.putInt("type_query", typeQuery)
		val orderCalendar = calculation.orderCalendar
		val promoCode = calculation.promoCode
		val paymentInfo = calculation.paymentInfo
		val points = calculation.points
		val card = calculation.card
		v.putInt("trans_id", 0)
		v.putInt("city", calculation.cityId)
		v.putString("service", calculation.serviceType.code)
		v.putLong("user_id", authPrefs.userId)
		v.putInt("v", 8)
		// The cast throws if delegate is not a DeviceInfoProvider.
		v.putString("upm", (delegate as DeviceInfoProvider).getDeviceHash())
		v.putInt("short", 1)
		v.putInt("zlib", 1)
		// With taxoA, only the first point is sent, and it is added twice: points A and B give
		// locations A and A. With no points, no location is added.
		if (calculation.taxoA) {
			v.putInt("taxo_a", 1)
			val point = points.firstOrNull()
			if (point != null) {
				var index = 0
				while (index < 2) {
					val location = AddressParser.formatCoordinate(point.latitude) + "," + AddressParser.formatCoordinate(point.longitude)
					locations.add(LocationEntry(location))
					index++
				}
			}
		} else {
			// Otherwise every point is sent in order as "lat,lon", with both parts built by
			// formatCoordinate.
			val iterator = points.iterator()
			while (iterator.hasNext()) {
				val point = iterator.next()
				val location = AddressParser.formatCoordinate(point.latitude) + "," + AddressParser.formatCoordinate(point.longitude)
				locations.add(LocationEntry(location))
			}
		}
		// The time and the date are both formatted in the calendar's own time zone.
		v.putString("ordertime", DateFormatter.formatCalendar(DateFormats.timeShortFormat, orderCalendar, orderCalendar.timeZone))
		v.putString("order_date", DateFormatter.formatCalendar(DateFormats.dateFormat, orderCalendar, orderCalendar.timeZone))
		val isNow = if (calculation.isNow) 1 else 0
		v.putInt("is_now2", isNow)
		val tariffRequest = calculation as? TariffRequest
		val moversType = tariffRequest?.moversType ?: DriverHelpType.NO
		// The mover type is DriverHelpType.NO when the calculation is not a TariffRequest. Its ids
		// join the options before they are encoded into the bit string.
		val options = BitmaskSetCodec.encodeIdsToBits(BitmaskSetCodec.addMoverTypeIds(calculation.options, moversType), true)
		v.putString("options", options)
		// Each payment kind sets typemoney: a family payment uses 6 with the parent's phone, and a
		// business card also sends its card fields. InsuranceSelection sends nothing, and any
		// other kind throws.
		if (paymentInfo is PhoneNumberCategory) {
			v.putInt("typemoney", 6)
			v.putString("family_user_phone", paymentInfo.parentPhoneNumber)
		} else if (paymentInfo is BusinessCardItem) {
			val businessCard = paymentInfo.card
			v.putInt("typemoney", paymentInfo.type.id)
			v.putString("discount", businessCard.discount.toString())
			val notUseZones = businessCard.notUseZones
			if (notUseZones != null) {
				// not_use_zones is sent only when it is non-null and non-empty,
				// upper_price_percent only when it is not 0.0, and company_id only when it is
				// non-empty.
				if (notUseZones.length > 0) {
					v.putString("not_use_zones", notUseZones)
				}
			}
			if (businessCard.disableTaxo) {
				v.putString("disable_taxo", "true")
			}
			val upperPricePercent = businessCard.upperPricePercent
			if (upperPricePercent != 0.0f) {
				v.putString("upper_price_percent", upperPricePercent.toString())
			}
			val companyId = businessCard.companyId
			if (companyId.length > 0) {
				v.putString("company_id", businessCard.companyId)
			}
			v.putLong("card_opt", businessCard.cardOpt)
			v.putString("card_id", businessCard.id)
		} else if (paymentInfo is CardPaymentMethod) {
			val type = paymentInfo.type
			val typeId = type.id
			v.putInt("typemoney", typeId)
		} else if (paymentInfo is PaymentTypeSelection) {
			val paymentType = paymentInfo.paymentType
			val typeId = paymentType.id
			v.putInt("typemoney", typeId)
		} else if (paymentInfo is InsuranceSelection) {
		} else {
			throw NoWhenBranchMatchedException()
		}
		// typemoney_b is always sent, and it is -1 when there is no secondary payment.
		val secondaryPayment = calculation.secondaryPayment
		if (secondaryPayment != null) {
			val secondaryPaymentType = secondaryPayment.paymentType()
			val secondaryType = secondaryPaymentType.id
			v.putInt("typemoney_b", secondaryType)
		} else {
			v.putInt("typemoney_b", -1)
		}
		// The separate card's fields are used only when the payment is not a business card, so a
		// business card's own values are never overwritten.
		if (paymentInfo !is BusinessCardItem && card != null) {
			val companyId = card.companyId
			v.putString("discount", card.discount.toString())
			val upperPricePercent2 = card.upperPricePercent
			if (upperPricePercent2 != 0.0f) {
				v.putString("upper_price_percent", upperPricePercent2.toString())
			}
			val len = companyId.length
			if (len > 0) {
				v.putString("company_id", companyId)
			}
			v.putLong("card_opt", card.cardOpt)
			v.putString("card_id", card.id)
		}
		// The promo code is sent only when it is non-empty, encoded with Uri.encode, and
		// promo_code_v is set to 1 with it.
		if (promoCode != null && promoCode.length > 0) {
			val length = promoCode.length
			val encodedPromoCode = if (length == 0) "" else Uri.encode(promoCode, "UTF-8")
			v.putString("promo_code", encodedPromoCode)
			v.putInt("promo_code_v", 1)
		}
		// Tariff requests add json_data, put straight into params, for example
		// {"car_id":"3,5","porters":...,"passengers":2}. car_id is left out when no tariff ids are
		// given.
		if (tariffRequest != null) {
			val json = JSONObject()
			val calculateTariffIds = tariffRequest.calculateTariffIds
			if (!calculateTariffIds.isEmpty()) {
				val carIds = calculateTariffIds.joinToString(",")
				val carIdKey = "car_id"
				json.put(carIdKey, carIds)
			}
			val portersKey = "porters"
			val porters = tariffRequest.priority
			json.put(portersKey, porters)
			val passengersKey = "passengers"
			val passengers = tariffRequest.passengerCount
			json.put(passengersKey, passengers)
			val jsonData = json.toString()
			val jsonDataKey = "json_data"
			v.params.put(jsonDataKey, jsonData)
		}
		// order_id, up_v and c_bits are each sent only when they are given.
		if (orderId != null) {
			v.putLong("order_id", orderId)
		}
		if (updateVersion != null) {
			v.putLong("up_v", updateVersion)
		}
		if (cBits != null) {
			v.putLong("c_bits", cBits)
		}
		return v
	}

	fun calculateRoutePrice(svc: ServiceType): RequestType {
		val flavor = AppFlavor.CYDERA
		val contains = ArrayUtils.contains(
			flavor,
			arrayOf(flavor, AppFlavor.CyderaNew)
		)
		// flavor is fixed to CYDERA, so this check always passes, and the vehicle kind alone
		// chooses between ROUTE_PRICE_TAXI and ROUTE_PRICE.
		if (contains) {
			val vehicle = svc.vehicleType
			val kind = vehicle.kind
			return if (kind === VehicleKind.TAXI) RequestType.ROUTE_PRICE_TAXI else RequestType.ROUTE_PRICE
		}
		return RequestType.ROUTE_PRICE
	}
}

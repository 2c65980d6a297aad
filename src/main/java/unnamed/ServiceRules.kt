package unnamed

import java.util.Calendar

/**
 * Правила для услуг и времени заказа.
 */
object ServiceRules {

    /**
     * Возвращает true для грузовых услуг (кроме двух исключённых),
     * если настроек нет или в них не включён флаг gfHideCheaperTimeMessage.
     */
    fun isServiceBlocked(service: CarVehicleType): Boolean {

        // Проверяем, что услуга грузовая
        if (service.vehicleType == VehicleType.GRUZ) {
            // Две грузовые услуги исключены из проверки
            if (service != CarVehicleType.NO_CHEAPER_TIME_PRIMARY && service != CarVehicleType.NO_CHEAPER_TIME_SECONDARY) {
                // Получаем настройки
                val settings = SessionHolder.citySettings?.loadFromCache()

                // Настроек нет или флаг выключен
                if (settings == null || !settings.gfHideCheaperTimeMessage) {
                    // Missing cached settings also count as blocked.
                    return true
                }
            }
        }
        return false
    }


    /**
     * Проверка, что день выходной или время находится в интервале 17:00 - 6:00.
     * @param date Текущее время в виде объекта Calendar.
     */
    fun isWithinSchedule(date: Calendar): Boolean {
        // Суббота и воскресенье
        if (date[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY ||
            date[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
            // On a weekend the hour is not checked.
            return true // В выходной всегда true
        }

        // При значениях вне допустимых границ час и минута считаются равными -1
        var hour = date[Calendar.HOUR_OF_DAY]
        var minute = date[Calendar.MINUTE]
        // The bounds allow hour 24. An out-of-range value gives -1 * 100 - 1 = -101, which is
        // outside both intervals, so the result is false.
        if (hour !in 0..24 || minute !in 0..59) {
            hour = -1
            minute = -1
        }

        // For example, 17:30 gives 1730, which is true. 6:00 gives 600, which is inside 0..<601
        // and true. 6:01 gives 601, which is false.
        val currentTime = hour * 100 + minute // Время в виде числа HHMM (например, 659 для 6:59)

        // Определяем временной интервал для проверки
        return when {
            // 17:00 до 24:00
            currentTime in 1700..2400 -> true

            // 0:00 до 6:00
            currentTime in 0..<601 -> true

            else -> false
        }
    }
}

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Управляет логикой расчёта цен.
 * Источник результатов — [stateFlow]
 */
internal class CalculationWorker(
  internal val logger: Logger,
  internal val repository: TaxiPriceRequest,
  bonusesCalculator: DiscountCalculator,
  timezoneProvider: CityTimeZoneProvider,
) {

  /**
   * SupervisorJob keeps one failed job from cancelling the scope and the other jobs.
   */
  internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  @JvmField
  internal var state: CalculationState = IdleState
  internal val stateFlow = MutableStateFlow<CalculationState>(value = IdleState)

  /**
   * replay 1 hands the latest event to a late collector. When collectors fall behind, emitters
   * suspend rather than drop events.
   */
  internal val events = MutableSharedFlow<Any>(
    replay = 1,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.SUSPEND,
  )

  internal val calculator: GeocodeClient = GeocodeClient(bonusesCalculator, timezoneProvider)

  /**
   * Задачи активных расчётов
   */
  internal var calculationJob: Job? = null
  internal var bonusJob: Job? = null
  internal var timerJob: Job? = null

  internal var lastCalcId: Long = -1
  internal var lastTimestamp: Long = 0

  /**
   * Последние аргументы расчёта - изменяются и как кэш для проверки запроса и как состояние для бонусной логики
   */
  internal var lastArgs: Calculation? = null

  /* Правило, по которому проверяется, не устарел ли расчёт для новой даты */
  @Volatile
  internal var dateRule: RuleHolder? = null

  @Volatile
  internal var cachedItems: List<OrderDateCalculation>? = null

  /* Ошибки, после которых можно переиспользовать предыдущий расчёт */
  internal val retryableErrors = arrayOf(
    ActionApiError::class,
    GroupApiError::class,
    IdListApiError::class,
    ServerApiError::class,
  )

  /**
   * Метод для запуска расчета цены
   * Если args не изменились, состояние не является ошибкой и force не задан, расчёт пропускается
   *
   * @param args данные для расчёта
   * @param force запустить расчёт без проверок на изменения и переиспользование
   */
  fun calculate(args: Calculation, force: Boolean) {
    val errorState = state as? CalculationFailure

    // An error state always forces a new run, even with unchanged args.
    if (lastArgs == args && errorState == null && !force) {
      logger.log("CalculationWorker", "skip, no changes")
      return
    }

    // force bypasses reuse as well as the no-change check.
    if (!force && tryReuse(args)) return

    val to = when (args) {
      is OrderCreateRequest -> VehicleKind.TAXI
      is TariffRequest -> VehicleKind.TRUCK
    }

    logger.log("CalculationWorker", "calculate type=$to")

    this.lastArgs = args
    // All three jobs are cancelled so no older bonus or timer work keeps running alongside the new
    // calculation.
    calculationJob?.cancel()
    bonusJob?.cancel()
    timerJob?.cancel()
    val currentArgs = lastArgs ?: return
    setState(CalculationLoading)
    calculationJob = scope.launch { runCalculation(this@CalculationWorker, currentArgs) }
  }

  /**
   * Пытается переиспользовать текущий результат расчета цены для нового набора аргументов [newArgs].
   *
   * Логика выполнения:
   * - если текущий state — ошибка, проверяем, является ли она переиспользуемой (входит ли в [retryableErrors])
   * - если изменения аргументов не сводятся к дате/времени аренды, либо расчёт для новой даты устарел,
   *   возвращаем false и разрешаем полноценный расчёт
   * - если условия позволяют, устанавливаем [lastArgs] и запускаем бонусную логику для нового расчета
   *
   * Возвращает true, если расчёт успешно переиспользован без повторного обращения к API.
   *
   * @param newArgs новый объект запроса на расчёт
   * @return true, если можно переиспользовать предыдущий расчёт;
   *         false — если нужно выполнить полноценный расчёт
   */
  private fun tryReuse(newArgs: Calculation): Boolean {
    val currentState = state

    // An error is reused only if it is one of retryableErrors; any other error forces a full run.
    if (currentState is CalculationFailure) {
      val error = currentState.error
      if (retryableErrors.none { it.isInstance(error) }) {
        return false
      }
    }

    // With no previous args there is nothing to reuse.
    val previousArgs = lastArgs ?: return false
    val changes = with(OrderChangeDetector) { previousArgs.findChanges(newArgs) }

    // Only date and truck rent time changes qualify; any other changed field means a full
    // calculation.
    val onlyDateChanged = changes.all { it == OrderField.DATE || it == OrderField.TRUCK_RENT_TIME }

    if (!onlyDateChanged) return false

    // Until a date rule is set, reuse is refused.
    val rule = dateRule as? TariffPriceCalculator ?: return false
    if (rule.isCalculationExpired(newArgs.orderCalendar)) {
      return false
    }

    // Only the bonus logic reruns for the new args; the price request is not repeated.
    this.lastArgs = newArgs
    bonusJob?.cancel()
    bonusJob = scope.launch { BonusCoroutine(this@CalculationWorker).invoke() }

    return true
  }

  /**
   * Обновляет текущее состояние [state] и публикует изменение в [stateFlow],
   * но только в случае, если новый [value] отличается от старого.
   *
   * @param value новый объект состояния [CalculationState]
   */
  internal fun setState(value: CalculationState) {
    // Equal states are dropped, so repeats are neither logged nor re-emitted.
    if (state != value) {
      logger.log("CalculationWorker", "setState $state => $value")
      state = value
      this.stateFlow.value = value
    }
  }

  /**
   * Останавливает текущую задачу расчёта.
   *
   * Использует функцию `listOf` для проверки статуса трёх задач:
   * [calculationJob], [bonusJob] и [timerJob].
   * `any { it?.isActive == true }` вернёт `true`, если хотя бы одна из задач активна.
   *
   * Если все задачи завершены или неактивны, логика останавливается прямо здесь (`return`).
   * Если хотя бы одна активна — все три задачи отменяются через метод `cancel()`.
   *
   */
  fun stop() {
    // Nothing is logged when every job is null or already finished.
    val isActive = listOf(this.calculationJob, this.bonusJob, this.timerJob).any { it?.isActive == true }

    if (!isActive) {
      return
    }

    logger.log("CalculationWorker", "stop")

    calculationJob?.cancel()
    bonusJob?.cancel()
    timerJob?.cancel()
  }
}

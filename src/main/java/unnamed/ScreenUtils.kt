package unnamed

/** DensityUtils under the name TariffListAdapter converts its stroke widths with. */
typealias ScreenUtils = DensityUtils

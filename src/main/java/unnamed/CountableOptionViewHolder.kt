package unnamed

/** PreparingOrderAdapter's countable option row holder is ItemViewHolder4. */
typealias CountableOptionViewHolder = ItemViewHolder4

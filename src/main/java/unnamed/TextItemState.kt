package unnamed

/** The rows of the ItemPopup menus are built under this name too; see [PopupMenuItem]. */
typealias TextItemState = PopupMenuItem

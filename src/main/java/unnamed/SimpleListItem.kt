/*
 * Holds one OrderSettingsItem row as a value object, with equals, hashCode and toString written by
 * hand over all eleven constructor properties. Two instances with equal property values are equal
 * and hash alike.
 */
package unnamed

class SimpleListItem(
        override val itemType: CarouselItemType,
        val isGridMode: Boolean,
        val bigIcon: IconResource?,
        val smallIcon: IconSmall?,
        val title: CharSequence,
        val isSubtitleVisible: Boolean,
        val subtitle: String?,
        val subtitleTextColor: Int?,
        val subtitleLeftIcon: Int?,
        val actionText: String,
        val contentDescription: String?
) : OrderSettingsItem() {
    override fun hashCode(): Int {
        // Seeds the hash from the two flags; a Boolean hashes to 1231 when true and 1237 when
        // false, so isGridMode true and isSubtitleVisible false give (1231 * 31 + 1237) * 31 =
        // 1221338, and Int overflow wraps silently.
        var result = (this.isGridMode.hashCode() * 31 + this.isSubtitleVisible.hashCode()) * 31
        // A null color or icon adds 0, so it hashes like a value of 0 while equals still tells
        // them apart.
        result = (result + (this.subtitleTextColor ?: 0)) * 31
        result = (result + (this.subtitleLeftIcon ?: 0)) * 31
        // Properties are mixed in a fixed order unlike the declaration order, which is the same
        // for every instance.
        result = (this.itemType.hashCode() + result) * 31
        result = (result + (if (this.bigIcon == null) 0 else this.bigIcon.hashCode())) * 31
        result = (result + (if (this.smallIcon == null) 0 else this.smallIcon.hashCode())) * 31
        // title uses its own CharSequence equals and hashCode, so equal text in different concrete
        // types may not match.
        result = (this.title.hashCode() + result) * 31
        // Changing the order of the terms changes the hash.
        result = CommonUtils.hashCombine(
                (result + (if (this.subtitle == null) 0 else this.subtitle.hashCode())) * 31,
                31,
                this.actionText
        )
        // contentDescription is added last, with no final multiply by 31.
        return result + (if (this.contentDescription == null) 0 else this.contentDescription.hashCode())
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // Output starts with "Simple(" and prints every property in declaration order, nulls as
        // null.
        sb.append("Simple(itemType=")
                .append(this.itemType)
                .append(", isGridMode=")
                .append(this.isGridMode)
                .append(", bigIcon=")
                .append(this.bigIcon)
                .append(", smallIcon=")
                .append(this.smallIcon)
                .append(", title=")
                .append(this.title)
                .append(", isSubtitleVisible=")
                .append(this.isSubtitleVisible)
                .append(", subtitle=")
                .append(this.subtitle)
                .append(", subtitleTextColor=")
                .append(this.subtitleTextColor)
                .append(", subtitleLeftIcon=")
                .append(this.subtitleLeftIcon)
                .append(", actionText=")
                .append(this.actionText)
                .append(", contentDescription=")
                .append(this.contentDescription)
                .append(")")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        // Any other type, null included, falls through to false.
        if (other is SimpleListItem) {
            // Equality compares exactly the properties hashed in hashCode.
            return this.itemType == other.itemType &&
                    this.isGridMode == other.isGridMode &&
                    this.bigIcon == other.bigIcon &&
                    this.smallIcon == other.smallIcon &&
                    this.title == other.title &&
                    this.isSubtitleVisible == other.isSubtitleVisible &&
                    this.subtitle == other.subtitle &&
                    this.subtitleTextColor == other.subtitleTextColor &&
                    this.subtitleLeftIcon == other.subtitleLeftIcon &&
                    this.actionText == other.actionText &&
                    this.contentDescription == other.contentDescription
        }
        return false
    }
}

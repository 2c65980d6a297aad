/*
 * Both constructors pass only finalAddress to AddressItem, and variant is accepted but not kept.
 */
package unnamed

class StreetResult : AddressItem {

    constructor(finalAddress: AddressEntity) : super(finalAddress)

    constructor(finalAddress: AddressEntity, variant: Int) : super(finalAddress)
}

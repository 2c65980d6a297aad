package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import ru.seltetia.cydera.R

object AddressBlockViewFactory {
    /**
     * One address of an order card: the point's letter (A, B, ...) by its [index] in the route,
     * the formatted address and the address title (layout view_address_block).
     */
    fun createAddressView(context: Context, index: Int, address: AddressEntity): View {
        val binding = AddressBlockBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_address_block, null, false))
        binding.numberView.text = ResourceHelper.letterAt(context, index)
        binding.titleView.text = address.formatAddress(false) ?: ""
        binding.subtitleView.text = address.getTitle()
        return binding.root
    }
}

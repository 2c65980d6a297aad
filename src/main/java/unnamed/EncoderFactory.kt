package unnamed

import android.content.Context
import android.graphics.Rect
import android.os.Bundle

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.Executor

import kotlin.text.x

// Multi-purpose implementation: [type] selects the role an instance plays.
class EncoderFactory(@JvmField val type: Int) : ByteArrayConverter, ResourceMapper, ValueConsumer, ItemFilter,
    InstanceSupplier, SurfaceFactory, BytesCodec, ComponentCreator, TaskContinuation, BufferWriter, ItemRanker {

    /**
     * Stateless shared instances, one per type. Their behavior does not depend on which one is
     * used.
     */
    companion object {
        @JvmField
        val INSTANCE_1 = EncoderFactory(1)

        @JvmField
        val INSTANCE_2 = EncoderFactory(2)

        @JvmField
        val INSTANCE_3 = EncoderFactory(3)

        @JvmField
        val INSTANCE_4 = EncoderFactory(4)

        @JvmField
        val INSTANCE_5 = EncoderFactory(5)

        @JvmField
        val INSTANCE_6 = EncoderFactory(6)

        @JvmField
        val INSTANCE_7 = EncoderFactory(7)

        @JvmField
        val INSTANCE_8 = EncoderFactory(8)

        @JvmStatic
        fun createFromResource(context: Context, styleResId: Int): EncoderFactory {
            // A styleResId of 0 is rejected before any attributes are read.
            ArgumentChecks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val attributes = context.obtainStyledAttributes(styleResId, StyleableAttrs.CALENDAR_ITEM)
            val dimensionPixelOffset = attributes.getDimensionPixelOffset(0, 0)
            val dimensionPixelOffset2 = attributes.getDimensionPixelOffset(2, 0)
            val dimensionPixelOffset3 = attributes.getDimensionPixelOffset(1, 0)
            val dimensionPixelOffset4 = attributes.getDimensionPixelOffset(3, 0)
            // Attributes 0, 2, 1 and 3 become left, top, right and bottom, in that order.
            val rect = Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4)
            ThemeResources.getColorStateList(context, attributes, 4)
            ThemeResources.getColorStateList(context, attributes, 9)
            ThemeResources.getColorStateList(context, attributes, 7)
            attributes.getDimensionPixelSize(8, 0)
            val resourceId = attributes.getResourceId(5, 0)
            val resourceId2 = attributes.getResourceId(6, 0)
            val shapeBuilder = ShapeModel.builder(context, resourceId, resourceId2, FixedCornerSize(0))
            shapeBuilder.build()
            // Recycled only after every read, because a recycled TypedArray must not be read
            // again.
            attributes.recycle()
            val style = EncoderFactory(12)
            // All four insets must be non-negative.
            ArgumentChecks.checkNonNegative(rect.left)
            ArgumentChecks.checkNonNegative(rect.top)
            ArgumentChecks.checkNonNegative(rect.right)
            ArgumentChecks.checkNonNegative(rect.bottom)
            return style
        }

        @JvmStatic
        fun createSendingEvent(id: Long, payload: DataPayload): Outgoing {
            // The event is stamped with the current time and starts in the SENDING state.
            val calendar = Calendar.getInstance()
            val mv1 = MessageStatus.SENDING
            return Outgoing(id, calendar, mv1, payload)
        }

        @JvmStatic
        fun fromItemType(itemType: String): AddressType {
            val list = AddressType.entries
            // Returns the first entry whose code matches itemType, or UNKNOWN when none does.
            return list.find { it.code == itemType } ?: AddressType.UNKNOWN
        }
    }

    /**
     * Any token produces a type 24 instance.
     */
    constructor(token: FactoryToken) : this(24)

    override fun transcode(resource: ResourceHandle, options: DecodeOptions): ResourceHandle {
        return resource
    }

    override fun getDataClass(): Class<*> {
        return InputStream::class.java
    }

    override fun accept(obj: Any?) {
    }

    /**
     * Every CandidateItem matches. Any other object throws ClassCastException.
     */
    override fun matches(obj: Any?): Boolean {
        (obj as CandidateItem).javaClass
        return true
    }

    override fun createEmpty(): Any? {
        return ArrayList<Any?>()
    }

    override fun toBytes(obj: Any?): ByteArray? {
        return obj as ByteArray?
    }

    /**
     * Wraps the array without copying it, so later changes to the array are visible to the stream.
     * A null array throws.
     */
    override fun convert(bArr: ByteArray?): Any? {
        return ByteArrayInputStream(bArr)
    }

    /**
     * Every CandidateItem gets the same rank, 5.
     */
    override fun rank(obj: Any?): Int {
        (obj as CandidateItem).javaClass
        return 5
    }

    /**
     * Registers one encoder for each class.
     */
    fun configure(q: EncoderRegistry) {
        q.registerEncoder(KK1::class.java, Ez1.a)
        q.registerEncoder(EP1::class.java, VE1.a)
        q.registerEncoder(QK1::class.java, Jz1.a)
        q.registerEncoder(eL1::class.java, Uz1.a)
        q.registerEncoder(WK1::class.java, Oz1.a)
        q.registerEncoder(ZK1::class.java, Zz1.a)
        q.registerEncoder(wI1::class.java, Qx1.a)
        q.registerEncoder(rI1::class.java, Kx1.a)
        q.registerEncoder(sJ1::class.java, My1.a)
        q.registerEncoder(WO1::class.java, tD1.a)
        q.registerEncoder(lI1::class.java, Fx1.a)
        q.registerEncoder(gI1::class.java, Bx1.a)
        q.registerEncoder(RL1::class.java, VA1.a)
        q.registerEncoder(kR1::class.java, uy1.a)
        q.registerEncoder(ZI1::class.java, Cy1.a)
        q.registerEncoder(TI1::class.java, py1.a)
        q.registerEncoder(VL1::class.java, ZA1.a)
        q.registerEncoder(IO1::class.java, fD1.a)
        q.registerEncoder(MO1::class.java, kD1.a)
        q.registerEncoder(EO1::class.java, bD1.a)
        q.registerEncoder(wL1::class.java, yA1.a)
        q.registerEncoder(hR1::class.java, Zv1.a)
        q.registerEncoder(AL1::class.java, DA1.a)
        q.registerEncoder(ZL1::class.java, fB1.a)
        q.registerEncoder(nM1::class.java, vB1.a)
        q.registerEncoder(iM1::class.java, qB1.a)
        q.registerEncoder(dM1::class.java, lB1.a)
        q.registerEncoder(qN1::class.java, VB1.a)
        q.registerEncoder(uN1::class.java, aC1.a)
        q.registerEncoder(GN1::class.java, iC1.a)
        q.registerEncoder(AN1::class.java, dC1.a)
        q.registerEncoder(tL1::class.java, tA1.a)
        q.registerEncoder(KN1::class.java, lC1.a)
        q.registerEncoder(ON1::class.java, pC1.a)
        q.registerEncoder(TN1::class.java, tC1.a)
        q.registerEncoder(ZN1::class.java, xC1.a)
        q.registerEncoder(zO1::class.java, SC1.a)
        q.registerEncoder(uO1::class.java, XC1.a)
        q.registerEncoder(mN1::class.java, AB1.a)
        q.registerEncoder(XJ1::class.java, tz1.a)
        q.registerEncoder(SM1::class.java, NB1.a)
        q.registerEncoder(CM1::class.java, KB1.a)
        q.registerEncoder(dN1::class.java, SB1.a)
        q.registerEncoder(RO1::class.java, pD1.a)
        q.registerEncoder(ZP1::class.java, SF1.a)
        q.registerEncoder(UG1::class.java, vw1.a)
        q.registerEncoder(FG1::class.java, mw1.a)
        q.registerEncoder(BG1::class.java, iw1.a)
        q.registerEncoder(KG1::class.java, rw1.a)
        q.registerEncoder(eH1::class.java, Pw1.a)
        q.registerEncoder(aH1::class.java, Kw1.a)
        q.registerEncoder(kH1::class.java, Sw1.a)
        q.registerEncoder(qH1::class.java, Ww1.a)
        q.registerEncoder(wH1::class.java, bx1.a)
        q.registerEncoder(CH1::class.java, fx1.a)
        q.registerEncoder(FH1::class.java, jx1.a)
        q.registerEncoder(bt1::class.java, Jv1.a)
        q.registerEncoder(lt1::class.java, Qv1.a)
        q.registerEncoder(ft1::class.java, Mv1.a)
        q.registerEncoder(DJ1::class.java, jz1.a)
        q.registerEncoder(CI1::class.java, Vx1.a)
        q.registerEncoder(Zq1::class.java, st1.a)
        q.registerEncoder(Vq1::class.java, yt1.a)
        q.registerEncoder(HI1::class.java, ey1.a)
        q.registerEncoder(lr1::class.java, Ct1.a)
        q.registerEncoder(fr1::class.java, Gt1.a)
        q.registerEncoder(Xr1::class.java, Bu1.a)
        q.registerEncoder(Rr1::class.java, Gu1.a)
        q.registerEncoder(tr1::class.java, Lt1.a)
        q.registerEncoder(or1::class.java, Pt1.a)
        q.registerEncoder(hs1::class.java, Mu1.a)
        q.registerEncoder(ds1::class.java, Qu1.a)
        q.registerEncoder(os1::class.java, Uu1.a)
        q.registerEncoder(ls1::class.java, Xu1.a)
        q.registerEncoder(Ys1::class.java, zv1.a)
        q.registerEncoder(Vs1::class.java, Ev1.a)
        q.registerEncoder(xs1::class.java, cv1.a)
        q.registerEncoder(ts1::class.java, hv1.a)
        q.registerEncoder(Fs1::class.java, lv1.a)
        q.registerEncoder(Bs1::class.java, ov1.a)
        q.registerEncoder(OQ1::class.java, VD1.a)
        q.registerEncoder(eQ1::class.java, Zx1.a)
        q.registerEncoder(zQ1::class.java, qA1.a)
        q.registerEncoder(uQ1::class.java, lA1.a)
        q.registerEncoder(kQ1::class.java, yy1.a)
        q.registerEncoder(KQ1::class.java, PD1.a)
        q.registerEncoder(EQ1::class.java, JD1.a)
        q.registerEncoder(TQ1::class.java, aE1.a)
        q.registerEncoder(pQ1::class.java, Ry1.a)
        q.registerEncoder(eR1::class.java, cG1.a)
        q.registerEncoder(aR1::class.java, gG1.a)
        q.registerEncoder(XQ1::class.java, XF1.a)
        q.registerEncoder(bP1::class.java, oE1.a)
        q.registerEncoder(xJ1::class.java, Xy1.a)
        q.registerEncoder(dK1::class.java, zz1.a)
        q.registerEncoder(vG1::class.java, ew1.a)
        q.registerEncoder(eJ1::class.java, Hy1.a)
        q.registerEncoder(HJ1::class.java, oz1.a)
        q.registerEncoder(NI1::class.java, jy1.a)
        q.registerEncoder(nL1::class.java, iA1.a)
        q.registerEncoder(iL1::class.java, eA1.a)
        q.registerEncoder(Rq1::class.java, qt1.a)
        q.registerEncoder(IP1::class.java, aF1.a)
        q.registerEncoder(UP1::class.java, MF1.a)
        q.registerEncoder(PP1::class.java, GF1.a)
        q.registerEncoder(qG1::class.java, Uv1.a)
        q.registerEncoder(Jn0::class.java, wx1.a)
        q.registerEncoder(YH1::class.java, rx1.a)
        q.registerEncoder(LH1::class.java, nx1.a)
        q.registerEncoder(EL1::class.java, HA1.a)
        q.registerEncoder(ML1::class.java, RA1.a)
        q.registerEncoder(IL1::class.java, NA1.a)
        q.registerEncoder(Mr1::class.java, pu1.a)
        q.registerEncoder(Ir1::class.java, vu1.a)
        q.registerEncoder(dO1::class.java, CC1.a)
        q.registerEncoder(pO1::class.java, NC1.a)
        q.registerEncoder(iO1::class.java, FC1.a)
        q.registerEncoder(lO1::class.java, KC1.a)
        q.registerEncoder(Ps1::class.java, sv1.a)
        q.registerEncoder(Ms1::class.java, wv1.a)
        q.registerEncoder(sP1::class.java, PE1.a)
        q.registerEncoder(mP1::class.java, vE1.a)
    }

    override fun then(obj: Any?): DeferredResult<*> {
        val bundle: Bundle? = obj as Bundle?
        MessengerRpc.requestCounter
        // A bundle carrying "google.messenger" resolves to null. Any other bundle, or null, is
        // passed through unchanged.
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return DeferredResults.completed(null)
        }
        return DeferredResults.completed(bundle)
    }

    override fun create(container: DependencyContainer): Any? {
        // Resolves the Executor bound under the LightweightQualifier qualifier, not the default
        // executor.
        val key = QualifiedKey(LightweightQualifier::class.java, Executor::class.java)
        val obj = container.get(key)
        return gI1.a(obj as Executor?)
    }

    override fun fromBytes(bArr: ByteArray): Any? {
        return bArr
    }

    override fun createSurface(context: RenderContext, options: SurfaceOptions?): RenderSurface {
        SurfaceKind.TEXTURE
        return TextureSurface(context, options)
    }

    override fun writeTo(sink: ByteSink, length: Int, obj: Any?, i2: Int): Int {
        // Writes exactly length bytes from the current position by narrowing the limit, then
        // restores the old limit. For example, with position 10, limit 100 and length 20, the
        // limit is 30 during the write and 100 afterwards. A position plus length beyond capacity
        // throws IllegalArgumentException.
        val byteBuffer = obj as ByteBuffer?
        val limit = byteBuffer!!.limit()
        byteBuffer.limit(byteBuffer.position() + length)
        sink.write(byteBuffer)
        byteBuffer.limit(limit)
        return 0
    }

    override fun toString(): String {
        // Only type 21 has a custom name.
        return if (type == 21) "EmptyConsumer" else super.toString()
    }
}

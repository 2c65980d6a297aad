package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.media.Image
import android.os.Build
import android.util.Log
import androidx.cardview.widget.CardView
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

/**
 * One class serves many roles, and `kind` picks the behaviour where it matters. Only
 * registerAdapters and toString branch on it. The companion holds shared instances for kinds 1 to
 * 5, 7 and 8, and the Image.Plane constructor always yields kind 9.
 */
class AppModule(val kind : Int) : ByteDataConverter, ByteRangeCopier, InstanceFactory, FileEncoder, ValueCallback, ComponentFactory, Task, ArrayWriter {

    override fun getDataClass() : Class<*> {
        return ByteBuffer::class.java
    }

    /**
     * Returns a new array holding bytes[offset until offset + length], e.g. size 10, offset 2,
     * length 5 copies indices 2 to 6. A negative length fails when the array is allocated, and a
     * range past the end of bytes makes arraycopy throw.
     */
    override fun copyRange(
        bytes: ByteArray,
        offset: Int,
        length: Int
    ): ByteArray{
        val dest = ByteArray(length)
        System.arraycopy(bytes, offset, dest, 0, length)
        return dest
    }

    override fun convert(bytes: ByteArray): Any {
        // wrap does not copy: the buffer is backed by the given array, so later writes to bytes
        // show through it. It starts at position 0 with limit bytes.size.
        return ByteBuffer.wrap(bytes)
    }

    override fun run() {
    }

    // Registers an encoder for every reported message type.
    fun registerAdapters(registry: EncoderRegistry) {
        // Kind 7 registers the first adapter set; every other kind, including the shared instances
        // 1 to 5 and 8, registers the second.
        when (kind) {
            7 -> {
                registry.register(pK1::class.java, unnamed.INSTANCE)
                registry.register(HO1::class.java, OE1.INSTANCE)
                registry.register(uK1::class.java, Dz1.INSTANCE)
                registry.register(PK1::class.java, Nz1.INSTANCE)
                registry.register(EK1::class.java, Iz1.INSTANCE)
                registry.register(JK1::class.java, Tz1.INSTANCE)
                registry.register(qI1::class.java, Jx1.INSTANCE)
                registry.register(kI1::class.java, Ex1.INSTANCE)
                registry.register(mJ1::class.java, Gy1.INSTANCE)
                registry.register(hO1::class.java, unnamed.INSTANCE)
                registry.register(fI1::class.java, Ax1.INSTANCE)
                registry.register(bI1::class.java, unnamed.INSTANCE)
                registry.register(DL1::class.java, QA1.INSTANCE)
                registry.register(yQ1::class.java, unnamed.INSTANCE)
                registry.register(SI1::class.java, unnamed.INSTANCE)
                registry.register(MI1::class.java, unnamed.INSTANCE)
                registry.register(HL1::class.java, UA1.INSTANCE)
                registry.register(SN1::class.java, unnamed.INSTANCE)
                registry.register(YN1::class.java, unnamed.INSTANCE)
                registry.register(NN1::class.java, WC1.INSTANCE)
                registry.register(ServiceIconResolver::class.java, unnamed.INSTANCE)
                registry.register(tQ1::class.java, Tv1.INSTANCE)
                registry.register(mL1::class.java, unnamed.INSTANCE)
                registry.register(LL1::class.java, YA1.INSTANCE)
                registry.register(YL1::class.java, unnamed.INSTANCE)
                registry.register(UL1::class.java, unnamed.INSTANCE)
                registry.register(QL1::class.java, unnamed.INSTANCE)
                registry.register(BM1::class.java, RB1.INSTANCE)
                registry.register(FM1::class.java, UB1.INSTANCE)
                registry.register(RM1::class.java, unnamed.INSTANCE)
                registry.register(HM1::class.java, ZB1.INSTANCE)
                registry.register(dL1::class.java, unnamed.INSTANCE)
                registry.register(VM1::class.java, unnamed.INSTANCE)
                registry.register(ZM1::class.java, unnamed.INSTANCE)
                registry.register(cN1::class.java, unnamed.INSTANCE)
                registry.register(hN1::class.java, unnamed.INSTANCE)
                registry.register(JN1::class.java, MC1.INSTANCE)
                registry.register(FN1::class.java, RC1.INSTANCE)
                registry.register(xM1::class.java, unnamed.INSTANCE)
                registry.register(AppContextProvider::class.java, unnamed.INSTANCE)
                registry.register(mM1::class.java, JB1.INSTANCE)
                registry.register(hM1::class.java, unnamed.INSTANCE)
                registry.register(sM1::class.java, MB1.INSTANCE)
                registry.register(cO1::class.java, unnamed.INSTANCE)
                registry.register(aP1::class.java, LF1.INSTANCE)
                registry.register(JG1::class.java, unnamed.INSTANCE)
                registry.register(AG1::class.java, unnamed.INSTANCE)
                registry.register(uG1::class.java, unnamed.INSTANCE)
                registry.register(EG1::class.java, unnamed.INSTANCE)
                registry.register(ZG1::class.java, Jw1.INSTANCE)
                registry.register(TG1::class.java, unnamed.INSTANCE)
                registry.register(dH1::class.java, Ow1.INSTANCE)
                registry.register(jH1::class.java, Rw1.INSTANCE)
                registry.register(pH1::class.java, Vw1.INSTANCE)
                registry.register(vH1::class.java, unnamed.INSTANCE)
                registry.register(BH1::class.java, unnamed.INSTANCE)
                registry.register(Xs1::class.java, Dv1.INSTANCE)
                registry.register(et1::class.java, Lv1.INSTANCE)
                registry.register(at1::class.java, Iv1.INSTANCE)
                registry.register(wJ1::class.java, Wy1.INSTANCE)
                registry.register(vI1::class.java, Px1.INSTANCE)
                registry.register(Uq1::class.java, unnamed.INSTANCE)
                registry.register(Qq1::class.java, unnamed.INSTANCE)
                registry.register(BI1::class.java, Yx1.INSTANCE)
                registry.register(er1::class.java, unnamed.INSTANCE)
                registry.register(Yq1::class.java, Bt1.INSTANCE)
                registry.register(Qr1::class.java, unnamed.INSTANCE)
                registry.register(Lr1::class.java, Au1.INSTANCE)
                registry.register(nr1::class.java, Ft1.INSTANCE)
                registry.register(kr1::class.java, Kt1.INSTANCE)
                registry.register(cs1::class.java, Fu1.INSTANCE)
                registry.register(Wr1::class.java, Lu1.INSTANCE)
                registry.register(ks1::class.java, Pu1.INSTANCE)
                registry.register(gs1::class.java, Tu1.INSTANCE)
                registry.register(Us1::class.java, unnamed.INSTANCE)
                registry.register(Os1::class.java, unnamed.INSTANCE)
                registry.register(ss1::class.java, Wu1.INSTANCE)
                registry.register(ns1::class.java, unnamed.INSTANCE)
                registry.register(As1::class.java, unnamed.INSTANCE)
                registry.register(ws1::class.java, unnamed.INSTANCE)
                registry.register(TP1::class.java, OD1.INSTANCE)
                registry.register(lP1::class.java, Ux1.INSTANCE)
                registry.register(DP1::class.java, unnamed.INSTANCE)
                registry.register(zP1::class.java, unnamed.INSTANCE)
                registry.register(rP1::class.java, unnamed.INSTANCE)
                registry.register(OP1::class.java, ID1.INSTANCE)
                registry.register(HP1::class.java, unnamed.INSTANCE)
                registry.register(YP1::class.java, UD1.INSTANCE)
                registry.register(wP1::class.java, Ly1.INSTANCE)
                registry.register(oQ1::class.java, WF1.INSTANCE)
                registry.register(jQ1::class.java, unnamed.INSTANCE)
                registry.register(dQ1::class.java, RF1.INSTANCE)
                registry.register(kO1::class.java, ZD1.INSTANCE)
                registry.register(rJ1::class.java, Qy1.INSTANCE)
                registry.register(MJ1::class.java, unnamed.INSTANCE)
                registry.register(pG1::class.java, Yv1.INSTANCE)
                registry.register(YI1::class.java, By1.INSTANCE)
                registry.register(CJ1::class.java, unnamed.INSTANCE)
                registry.register(GI1::class.java, unnamed.INSTANCE)
                registry.register(YK1::class.java, unnamed.INSTANCE)
                registry.register(VK1::class.java, Yz1.INSTANCE)
                registry.register(Mq1::class.java, unnamed.INSTANCE)
                registry.register(LO1::class.java, UE1.INSTANCE)
                registry.register(VO1::class.java, FF1.INSTANCE)
                registry.register(QO1::class.java, ZE1.INSTANCE)
                registry.register(kG1::class.java, Pv1.INSTANCE)
                registry.register(XH1::class.java, unnamed.INSTANCE)
                registry.register(KH1::class.java, unnamed.INSTANCE)
                registry.register(EH1::class.java, unnamed.INSTANCE)
                registry.register(sL1::class.java, CA1.INSTANCE)
                registry.register(zL1::class.java, MA1.INSTANCE)
                registry.register(vL1::class.java, GA1.INSTANCE)
                registry.register(Hr1::class.java, Ot1.INSTANCE)
                registry.register(sr1::class.java, unnamed.INSTANCE)
                registry.register(lN1::class.java, unnamed.INSTANCE)
                registry.register(zN1::class.java, JC1.INSTANCE)
                registry.register(pN1::class.java, BC1.INSTANCE)
                registry.register(tN1::class.java, EC1.INSTANCE)
                registry.register(Ls1::class.java, unnamed.INSTANCE)
                registry.register(Es1::class.java, unnamed.INSTANCE)
                registry.register(tO1::class.java, unnamed.INSTANCE)
                registry.register(oO1::class.java, unnamed.INSTANCE)
            }
            else -> {
                registry.register(WW1::class.java, BL1.INSTANCE)
                registry.register(G12::class.java, unnamed.INSTANCE)
                registry.register(mX1::class.java, FL1.INSTANCE)
                registry.register(TX1::class.java, NL1.INSTANCE)
                registry.register(IX1::class.java, JL1.INSTANCE)
                registry.register(NX1::class.java, SL1.INSTANCE)
                registry.register(EU1::class.java, unnamed.INSTANCE)
                registry.register(CU1::class.java, unnamed.INSTANCE)
                registry.register(SV1::class.java, unnamed.INSTANCE)
                registry.register(n12::class.java, unnamed.INSTANCE)
                registry.register(BU1::class.java, unnamed.INSTANCE)
                registry.register(yU1::class.java, unnamed.INSTANCE)
                registry.register(EZ1::class.java, NO1.INSTANCE)
                registry.register(f22::class.java, NJ1.INSTANCE)
                registry.register(uV1::class.java, unnamed.INSTANCE)
                registry.register(nV1::class.java, IJ1.INSTANCE)
                registry.register(GZ1::class.java, SO1.INSTANCE)
                registry.register(c12::class.java, unnamed.INSTANCE)
                registry.register(j12::class.java, unnamed.INSTANCE)
                registry.register(b12::class.java, unnamed.INSTANCE)
                registry.register(gY1::class.java, unnamed.INSTANCE)
                registry.register(e22::class.java, unnamed.INSTANCE)
                registry.register(jY1::class.java, unnamed.INSTANCE)
                registry.register(UZ1::class.java, JP1.INSTANCE)
                registry.register(a02::class.java, unnamed.INSTANCE)
                registry.register(YZ1::class.java, VP1.INSTANCE)
                registry.register(WZ1::class.java, QP1.INSTANCE)
                registry.register(y02::class.java, UQ1.INSTANCE)
                registry.register(A02::class.java, YQ1.INSTANCE)
                registry.register(E02::class.java, unnamed.INSTANCE)
                registry.register(C02::class.java, unnamed.INSTANCE)
                registry.register(dY1::class.java, unnamed.INSTANCE)
                registry.register(G02::class.java, unnamed.INSTANCE)
                registry.register(I02::class.java, unnamed.INSTANCE)
                registry.register(K02::class.java, unnamed.INSTANCE)
                registry.register(M02::class.java, unnamed.INSTANCE)
                registry.register(T02::class.java, ER1.INSTANCE)
                registry.register(S02::class.java, IR1.INSTANCE)
                registry.register(w02::class.java, AQ1.INSTANCE)
                registry.register(lW1::class.java, unnamed.INSTANCE)
                registry.register(s02::class.java, LQ1.INSTANCE)
                registry.register(q02::class.java, FQ1.INSTANCE)
                registry.register(u02::class.java, PQ1.INSTANCE)
                registry.register(m12::class.java, unnamed.INSTANCE)
                registry.register(R12::class.java, BT1.INSTANCE)
                registry.register(VT1::class.java, LG1.INSTANCE)
                registry.register(RT1::class.java, CG1.INSTANCE)
                registry.register(NT1::class.java, unnamed.INSTANCE)
                registry.register(ST1::class.java, GG1.INSTANCE)
                registry.register(aU1::class.java, unnamed.INSTANCE)
                registry.register(XT1::class.java, VG1.INSTANCE)
                registry.register(dU1::class.java, unnamed.INSTANCE)
                registry.register(eU1::class.java, unnamed.INSTANCE)
                registry.register(fU1::class.java, unnamed.INSTANCE)
                registry.register(O10::class.java, unnamed.INSTANCE)
                registry.register(lU1::class.java, DH1.INSTANCE)
                registry.register(OA1::class.java, TF1.INSTANCE)
                registry.register(WA1::class.java, unnamed.INSTANCE)
                registry.register(SA1::class.java, YF1.INSTANCE)
                registry.register(eW1::class.java, RK1.INSTANCE)
                registry.register(HU1::class.java, unnamed.INSTANCE)
                registry.register(kx1::class.java, unnamed.INSTANCE)
                registry.register(gx1::class.java, unnamed.INSTANCE)
                registry.register(gV1::class.java, unnamed.INSTANCE)
                registry.register(sx1::class.java, unnamed.INSTANCE)
                registry.register(ox1::class.java, unnamed.INSTANCE)
                registry.register(zy1::class.java, unnamed.INSTANCE)
                registry.register(vy1::class.java, unnamed.INSTANCE)
                registry.register(Cx1::class.java, BB1.INSTANCE)
                registry.register(xx1::class.java, LB1.INSTANCE)
                registry.register(kz1::class.java, TC1.INSTANCE)
                registry.register(Yy1::class.java, YC1.INSTANCE)
                registry.register(Yz::class.java, unnamed.INSTANCE)
                registry.register(Az1::class.java, unnamed.INSTANCE)
                registry.register(IA1::class.java, HF1.INSTANCE)
                registry.register(EA1::class.java, NF1.INSTANCE)
                registry.register(Pz1::class.java, unnamed.INSTANCE)
                registry.register(Kz1::class.java, KD1.INSTANCE)
                registry.register(aA1::class.java, QD1.INSTANCE)
                registry.register(Vz1::class.java, WD1.INSTANCE)
                registry.register(Z12::class.java, unnamed.INSTANCE)
                registry.register(S12::class.java, DI1.INSTANCE)
                registry.register(W12::class.java, unnamed.INSTANCE)
                registry.register(V12::class.java, unnamed.INSTANCE)
                registry.register(T12::class.java, SJ1.INSTANCE)
                registry.register(Y12::class.java, unnamed.INSTANCE)
                registry.register(X12::class.java, unnamed.INSTANCE)
                registry.register(a22::class.java, unnamed.INSTANCE)
                registry.register(U12::class.java, FK1.INSTANCE)
                registry.register(d22::class.java, ET1.INSTANCE)
                registry.register(c22::class.java, HT1.INSTANCE)
                registry.register(b22::class.java, CT1.INSTANCE)
                registry.register(r12::class.java, FS1.INSTANCE)
                registry.register(WV1::class.java, LK1.INSTANCE)
                registry.register(pW1::class.java, unnamed.INSTANCE)
                registry.register(MT1::class.java, unnamed.INSTANCE)
                registry.register(yV1::class.java, unnamed.INSTANCE)
                registry.register(iW1::class.java, XK1.INSTANCE)
                registry.register(jV1::class.java, EJ1.INSTANCE)
                registry.register(LU1::class.java, OI1.INSTANCE)
                registry.register(NU1::class.java, UI1.INSTANCE)
                registry.register(KU1::class.java, II1.INSTANCE)
                registry.register(PU1::class.java, unnamed.INSTANCE)
                registry.register(ZX1::class.java, unnamed.INSTANCE)
                registry.register(WX1::class.java, WL1.INSTANCE)
                registry.register(cx1::class.java, unnamed.INSTANCE)
                registry.register(J12::class.java, unnamed.INSTANCE)
                registry.register(Q12::class.java, unnamed.INSTANCE)
                registry.register(P12::class.java, unnamed.INSTANCE)
                registry.register(KT1::class.java, unnamed.INSTANCE)
                registry.register(xU1::class.java, ZH1.INSTANCE)
                registry.register(vU1::class.java, MH1.INSTANCE)
                registry.register(tU1::class.java, GH1.INSTANCE)
                registry.register(yZ1::class.java, AO1.INSTANCE)
                registry.register(CZ1::class.java, JO1.INSTANCE)
                registry.register(AZ1::class.java, FO1.INSTANCE)
                registry.register(qy1::class.java, unnamed.INSTANCE)
                registry.register(ky1::class.java, unnamed.INSTANCE)
                registry.register(IZ1::class.java, XO1.INSTANCE)
                registry.register(OZ1::class.java, unnamed.INSTANCE)
                registry.register(KZ1::class.java, unnamed.INSTANCE)
                registry.register(MZ1::class.java, unnamed.INSTANCE)
                registry.register(Iy1::class.java, DC1.INSTANCE)
                registry.register(Dy1::class.java, GC1.INSTANCE)
                registry.register(w12::class.java, QS1.INSTANCE)
                registry.register(v12::class.java, OS1.INSTANCE)
                registry.register(H12::class.java, unnamed.INSTANCE)
                registry.register(I12::class.java, unnamed.INSTANCE)
                registry.register(c02::class.java, unnamed.INSTANCE)
                registry.register(o02::class.java, unnamed.INSTANCE)
                registry.register(k02::class.java, unnamed.INSTANCE)
                registry.register(m02::class.java, unnamed.INSTANCE)
                registry.register(FV1::class.java, unnamed.INSTANCE)
                registry.register(uz1::class.java, unnamed.INSTANCE)
                registry.register(pz1::class.java, unnamed.INSTANCE)
                registry.register(CV1::class.java, unnamed.INSTANCE)
                registry.register(rV1::class.java, YJ1.INSTANCE)
                registry.register(QZ1::class.java, unnamed.INSTANCE)
                registry.register(TZ1::class.java, FP1.INSTANCE)
                registry.register(SZ1::class.java, AP1.INSTANCE)
                registry.register(Sy1::class.java, LC1.INSTANCE)
                registry.register(Ny1::class.java, OC1.INSTANCE)
                registry.register(YY1::class.java, HN1.INSTANCE)
                registry.register(gZ1::class.java, LN1.INSTANCE)
                registry.register(iZ1::class.java, PN1.INSTANCE)
                registry.register(Wx1::class.java, WB1.INSTANCE)
                registry.register(Rx1::class.java, unnamed.INSTANCE)
                registry.register(SY1::class.java, unnamed.INSTANCE)
                registry.register(UY1::class.java, unnamed.INSTANCE)
                registry.register(WY1::class.java, BN1.INSTANCE)
                registry.register(Lx1::class.java, OB1.INSTANCE)
                registry.register(Gx1::class.java, TB1.INSTANCE)
                registry.register(kZ1::class.java, UN1.INSTANCE)
                registry.register(mZ1::class.java, unnamed.INSTANCE)
                registry.register(oZ1::class.java, unnamed.INSTANCE)
                registry.register(qZ1::class.java, unnamed.INSTANCE)
                registry.register(fy1::class.java, unnamed.INSTANCE)
                registry.register(ay1::class.java, unnamed.INSTANCE)
                registry.register(t12::class.java, JS1.INSTANCE)
                registry.register(s12::class.java, LS1.INSTANCE)
                registry.register(sW1::class.java, unnamed.INSTANCE)
                registry.register(zW1::class.java, unnamed.INSTANCE)
                registry.register(wW1::class.java, unnamed.INSTANCE)
                registry.register(CW1::class.java, unnamed.INSTANCE)
                registry.register(U02::class.java, MR1.INSTANCE)
                registry.register(V02::class.java, OR1.INSTANCE)
                registry.register(rA1::class.java, unnamed.INSTANCE)
                registry.register(mA1::class.java, QE1.INSTANCE)
                registry.register(y12::class.java, TS1.INSTANCE)
                registry.register(O02::class.java, unnamed.INSTANCE)
                registry.register(Q02::class.java, CR1.INSTANCE)
                registry.register(jA1::class.java, unnamed.INSTANCE)
                registry.register(fA1::class.java, unnamed.INSTANCE)
                registry.register(u12::class.java, NS1.INSTANCE)
                registry.register(QY1::class.java, DM1.INSTANCE)
                registry.register(OY1::class.java, unnamed.INSTANCE)
                registry.register(FY1::class.java, unnamed.INSTANCE)
                registry.register(CY1::class.java, WM1.INSTANCE)
                registry.register(IY1::class.java, unnamed.INSTANCE)
                registry.register(LY1::class.java, unnamed.INSTANCE)
                registry.register(yY1::class.java, TM1.INSTANCE)
                registry.register(mY1::class.java, unnamed.INSTANCE)
                registry.register(uY1::class.java, IM1.INSTANCE)
                registry.register(qY1::class.java, GM1.INSTANCE)
                registry.register(uZ1::class.java, unnamed.INSTANCE)
                registry.register(aV1::class.java, unnamed.INSTANCE)
                registry.register(sZ1::class.java, unnamed.INSTANCE)
                registry.register(wZ1::class.java, unnamed.INSTANCE)
                registry.register(WU1::class.java, unnamed.INSTANCE)
                registry.register(dV1::class.java, unnamed.INSTANCE)
                registry.register(o12::class.java, CS1.INSTANCE)
                registry.register(X02::class.java, RR1.INSTANCE)
                registry.register(C12::class.java, unnamed.INSTANCE)
                registry.register(Z02::class.java, XR1.INSTANCE)
                registry.register(Y02::class.java, UR1.INSTANCE)
                registry.register(z12::class.java, WS1.INSTANCE)
                registry.register(zA1::class.java, WE1.INSTANCE)
                registry.register(uA1::class.java, unnamed.INSTANCE)
                registry.register(A12::class.java, unnamed.INSTANCE)
                registry.register(SU1::class.java, unnamed.INSTANCE)
            }
        }
    }

    /**
     * Each call returns a new ProvidedValue, never a shared one.
     */
    override fun get(): Any = ProvidedValue()

    /**
     * The executor is looked up by qualifier plus type. A null or non-Executor binding makes the
     * cast throw before wrapping.
     */
    override fun provideExecutor(container: ItemBinding2): Any {
        val executor = container.get(QualifiedKey(ExecutorQualifier::class.java, Executor::class.java))
        return ExecutorAdapter.wrap(executor as Executor)
    }

    override fun toString(): String {
        // Kinds 21 and 26 report fixed labels. No companion instance uses them, so they only show
        // up for instances built with those kinds.
        return when(kind) {
            21 -> "EmptyAction"
            26-> "internal:health-check-consumer-listener"
            else -> super.toString()
        }
    }

    /**
     * Returns false only when writing fails with an IOException. Any other exception, including a
     * failed cast of resource or its loader, reaches the caller.
     */
    override fun encode(
        resource: Any,
        file: File,
        options: CacheOptions
    ): Boolean {
        val drawable = (resource as ResourceHolder).get() as GifDrawable
        try {
            // asReadOnlyBuffer gives the writer its own position and limit, so writing the file
            // leaves the shared GIF data buffer's position unchanged.
            GifWriter.toFile(
                (drawable.gifData.loader as GifState)
                    .state
                    .data
                    .asReadOnlyBuffer(), file
            )
        } catch (e: IOException) {
            // The warning is logged only when the "GifEncoder" tag is enabled at WARN level; the
            // false result is returned either way.
            if (Log.isLoggable(
                    "GifEncoder",
                    Log.WARN
                )
            ) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            return false
        }
        return true
    }

    override fun onValue(value: Any?) {
    }

    // A purely numeric entrance gets a localized word in front of it.
    fun formatAddress(highway: String, house: String, enter: String): String {
        // The isNotEmpty check is needed because all() is true for an empty string. isDigit also
        // accepts non-ASCII digits, so those entrances get the prefix too.
        var enterSpecial = enter.isNotEmpty() && enter.all { it.isDigit() }
        val withPrefix = if (enterSpecial) {
            val context: Context? = AppContextProvider.getContext()
            val serviceId = ActiveServiceTracker.currentServiceId
            // Service ids 0, 16 and 1 use one prefix string and every other id uses the other one.
            val prefix = if (serviceId != 0 && serviceId != 16 && serviceId != 1) {
                context?.getString(2131886364)
            } else {
                context?.getString(2131886366)
            }
            // A null context or string falls back to an empty prefix, so the separator and
            // entrance are still joined.
            GeneralHelpers.joinThree(prefix ?: "", " ", enter)
        } else {
            enter
        }
        // Empty parts are dropped before joining, e.g. ("", "5", "") gives "5" and ("Main St",
        // "5", "2") gives "Main St, 5, " followed by the prefixed entrance.
        return listOf(highway, house, withPrefix)
            .filter{it.isNotEmpty()}
            .joinToString(", ")
    }

    /**
     * Prefers this pid's entry from the same-uid process list. When it is not listed, a descriptor
     * is built by hand with importance 0 and defaultProcess false.
     */
    fun getCurrentProcess(context: Context): ProcessDescriptor {
        val myPid = android.os.Process.myPid()
        return getSameUidProcesses(context).find { myPid == it.pid } ?: run {
            // myProcessName needs API 33 and Application.getProcessName needs API 28; below 28 the
            // name is always empty.
            val currentProcessName = if (Build.VERSION.SDK_INT >= 33) {
                android.os.Process.myProcessName()
            } else if (Build.VERSION.SDK_INT >= 28) {
                Application.getProcessName() ?: ""
            } else {
                ""
            }
            val le = ProcessInfoBuilder()
            le.processName = currentProcessName
            le.pid = myPid
            // Sets bits 1, 2 and 4, the same bits getSameUidProcesses sets right after assigning
            // pid, importance and defaultProcess.
            le.initFlags = (le.initFlags.toInt() or 1).toByte()
            le.importance = 0
            le.defaultProcess = false
            le.initFlags = (le.initFlags.toInt() or 2 or 4).toByte()
            le.build()
        }
    }

    /**
     * The thumbnail and full-size views use different placeholders. loadCarImage uses this both
     * while loading and when no image can be loaded.
     */
    fun getPlaceholderResId(thumbnail: Boolean): Int {
        return if (thumbnail) {
            R.drawable.taxi_loading
        } else {
            R.drawable.container_car_place_holder
        }
    }

    /**
     * The same image type is reported whatever the options.
     */
    override fun getImageType(options: CacheOptions): Int {
        return 1
    }

    /**
     * The drawable is touched only when the padding or either CardView flag differs from what it
     * holds, so repeated calls with equal values skip the bounds update and redraw. The view
     * padding is recomputed on every call regardless.
     */
    fun setCardRadius(features: AppFeatures, padding: Float) {
        val rasterRoundRectDrawable = features.drawable as CardBackgroundDrawable
        val cardView = features.cardView as CardView
        val usingPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        if (padding != rasterRoundRectDrawable.padding || rasterRoundRectDrawable.useCompatPadding != usingPadding || rasterRoundRectDrawable.preventCornerOverlap != preventCornerOverlap) {
            rasterRoundRectDrawable.padding = padding
            rasterRoundRectDrawable.useCompatPadding = usingPadding
            rasterRoundRectDrawable.preventCornerOverlap = preventCornerOverlap
            // Bounds are recomputed before invalidateSelf so the redraw uses the new padding and
            // flags.
            rasterRoundRectDrawable.updateBounds(null)
            rasterRoundRectDrawable.invalidateSelf()
        }
        updateCardPadding(features)
    }

    /**
     * Without compat padding the card gets zero padding. With it, each inset is rounded up to
     * whole pixels, e.g. 3.2 becomes 4, and the horizontal value is applied to left and right, the
     * vertical one to top and bottom.
     */
    fun updateCardPadding(features: AppFeatures) {
        val cardView = features.cardView as CardView
        val cardView2 = features.cardView as CardView
        if (!cardView.useCompatPadding) {
            features.setPadding(0, 0, 0, 0)
        } else {
            val drawable = features.drawable
            val padding = ((drawable) as CardBackgroundDrawable).padding
            val radius = drawable.radius
            val preventCornerOverlap = cardView2.preventCornerOverlap
            val ceil = Math.ceil(RoundRectCalculator.horizontalPadding(padding, radius, preventCornerOverlap).toDouble())
                .toInt()
            val ceil2 = Math.ceil(RoundRectCalculator.verticalPadding(padding, radius, preventCornerOverlap).toDouble())
                .toInt()
            features.setPadding(ceil, ceil2, ceil, ceil2)
        }
    }

    /**
     * With no marker icon id, or no restored server state, only the placeholder is shown and
     * nothing is requested.
     */
    fun loadCarImage(image: MoversCount, thumbnail: Boolean, view: TariffImageView) {
        val integer = ServiceIconResolver.resolveMarkerIcon(AppConfig.flavor, ActiveServiceTracker.currentServiceId, ActiveServiceTracker.currentService)
        if (integer != null) {
            val n = integer
            // The thumbnail file name adds the density bucket, i.e. "<name>_<bucket>.png" under
            // porter_thumb, while the full image is "<name>.png" under porter.
            val urlCacheKey = if (thumbnail) {
                val densityBucket = ProviderSupport.getDensityBucket()
                val restoredState = ServerManager.restoredState
                (if (restoredState != null) "https://" + restoredState.host + ":" + restoredState.minor else null)
                    ?.let { baseUrl ->
                        val fileName = image.name + "_" + densityBucket + ".png"
                        val switch = "/web_ac/taxi_spb/img/cars/mobile/" + n + "/porter_thumb/" + fileName
                        val fullUrl = StringFormatter.joinPath(baseUrl, switch)
                        // The cache key is the MD5 of the path alone, without host or port. The
                        // same path served from a different server therefore maps to the same
                        // cached entry.
                        val calculateMd5Hex = HashUtils.md5Hex(switch)
                        UrlCacheKey(fullUrl, calculateMd5Hex)
                    }
            } else {
                val restoredState2 = ServerManager.restoredState
                (if (restoredState2 != null) "https://" + restoredState2.host + ":" + restoredState2.minor else null)
                    ?.let { baseUrl ->
                        val path = "/web_ac/taxi_spb/img/cars/mobile/" + n + "/porter/" + image.name + ".png"
                        val fullUrl = StringFormatter.joinPath(baseUrl, path)
                        val calculateMd5Hex = HashUtils.md5Hex(path)
                        UrlCacheKey(fullUrl, calculateMd5Hex)
                    }
            }
            // This is logged even when the key is null and the placeholder path follows.
            Logger4.log("MoversImageLoader", "load $urlCacheKey")
            if (urlCacheKey == null) {
                view.setImageResource(getPlaceholderResId(thumbnail))
            } else {
                val tariffImageTarget = TariffImageTarget(view, this, thumbnail)
                val context = view.getContext()
                val activity = if (context is Activity) context else null
                // A destroyed activity gets no request at all. Contexts that are not activities
                // always proceed.
                if (activity == null || !activity.isDestroyed) {
                    // The placeholder is set before the request starts so the view never keeps
                    // showing a previous image while loading.
                    view.setImageResource(getPlaceholderResId(thumbnail))
                    try {
                        val request = (com.bumptech.glide.a.d(context).k().e() as ImageRequest)
                            .load(DriverAvatarTransform(urlCacheKey))
                            .placeholder(getPlaceholderResId(thumbnail)) as ImageRequest
                        request.into(tariffImageTarget, request)
                    } catch (throwable: Throwable) {
                        // A failed load keeps the placeholder.
                    }
                }
            }
        } else {
            view.setImageResource(getPlaceholderResId(thumbnail))
        }
    }

    /**
     * Copies count bytes from value at offset position into the sink and returns the next
     * position, e.g. position 4 and count 3 return 7. value must be a ByteArray or the cast
     * throws.
     */
    override fun writeArray(sink: ByteSink, count: Int, value: Any, position: Int): Int {
        sink.putBytes(value as ByteArray, position, count)
        return position + count
    }

    /**
     * The plane is not read; every instance made this way has kind 9.
     */
    constructor(
        plane: Image.Plane
    ) : this(9)

    companion object {

        // These are shared across callers. No instance of kind 6 is provided here.
        @JvmField val variantFive : AppModule = AppModule(5)
        @JvmField val variantFour : AppModule = AppModule(4)
        @JvmField val variantEight : AppModule = AppModule(8)
        @JvmField val variantSeven : AppModule = AppModule(7)
        @JvmField val variantThree : AppModule = AppModule(3)
        @JvmField val variantTwo : AppModule = AppModule(2)
        @JvmField val variantOne : AppModule = AppModule(1)

        // The SECONDARY flavor ignores z and picks between the third and fourth lists. For other
        // flavors, z removes DATE and ANOTHER_PASSENGER from the chosen list and keeps the order
        // of the rest.
        @JvmStatic
        fun getFieldsForService(service: ServiceType, z: Boolean): List<CarouselItemType> {
            val isLcvOnly = OrderFieldConfig.lcvServiceIds.contains(service.id)
            val flavor = AppConfig.flavor
            return if (flavor == AppFlavor.SECONDARY) {
                if (isLcvOnly) {
                    OrderFieldConfig.lazyThird.value
                } else {
                    OrderFieldConfig.lazyFourth.value
                }
            } else if (isLcvOnly) {
                if (z) {
                    val value = OrderFieldConfig.lazyFirst.value
                    // A new list is built so the shared lazily created list is never modified.
                    val arrayList = ArrayList<Any>()
                    for (obj in value) {
                        val fieldType = obj as CarouselItemType
                        if (fieldType != CarouselItemType.DATE && fieldType != CarouselItemType.ANOTHER_PASSENGER) {
                            arrayList.add(obj)
                        }
                    }
                    arrayList as List<CarouselItemType>
                } else {
                    OrderFieldConfig.lazyFirst.value
                }
            } else if (z) {
                val value2 = OrderFieldConfig.lazySecond.value
                val arrayList2 = ArrayList<Any>()
                for (obj2 in value2) {
                    val fieldType2 = obj2 as CarouselItemType
                    if (fieldType2 != CarouselItemType.DATE && fieldType2 != CarouselItemType.ANOTHER_PASSENGER) {
                        arrayList2.add(obj2)
                    }
                }
                arrayList2 as List<CarouselItemType>
            } else {
                OrderFieldConfig.lazySecond.value
            }
        }

        @JvmStatic
        fun getDeviceUuid(): String {
            return getOrCreateUuid(AppContextProvider.getContext())
        }

        // Cached id first, then the stored one; otherwise a new id is generated and stored.
        @JvmStatic
        fun getOrCreateUuid(context: Context): String {
            val lock = DeviceIdCache.INSTANCE
            val salt = AppConfig.flavor.name
            val cached = DeviceIdCache.uuid
            // The first cache check skips the lock. Once the id is cached, callers never
            // synchronize.
            if (!cached.isNullOrEmpty()) {
                return cached
            }
            return synchronized(lock) {
                // The file name and key must stay unchanged, or a new id is generated and the old
                // one is lost. Mode 0 is private to the app.
                val sPrefs = context.getSharedPreferences("duidpr8", 0)
                val value = sPrefs.getString("uuid", null)
                // A thread that waited on the lock finds the id stored by the previous holder
                // here. apply() updates the in-memory preferences at once, even though the disk
                // write is asynchronous.
                if (!value.isNullOrEmpty()) {
                    DeviceIdCache.uuid = value
                    value
                } else {
                    // The flavor's variant name is passed as salt to the id generator.
                    val value2 = DeviceIdentity.getDeviceId(context, salt)
                    val sPrefs2 = context.getSharedPreferences("duidpr8", 0)
                    val edit = sPrefs2.edit()
                    edit.putString("uuid", value2)
                    edit.apply()
                    DeviceIdCache.uuid = value2
                    value2
                }
            }
        }

        // Lists running processes with this app's uid. defaultProcess is true only for the one
        // whose name equals the application's process name.
        @JvmStatic
        fun getSameUidProcesses(context: Context): ArrayList<ProcessInfo> {
            val myUid = context.getApplicationInfo().uid
            val processName = context.getApplicationInfo().processName
            // A missing activity service or a null process list gives an empty result instead of
            // failing.
            val myRunningProcesses = (context.getSystemService("activity") as? ActivityManager)
                ?.runningAppProcesses
                ?: emptyList()
            val filterNotNull = myRunningProcesses.filterNotNull()
            val arrayList = ArrayList<Any?>()
            for (obj in filterNotNull) {
                if ((obj as RunningAppProcessInfo).uid == myUid) {
                        arrayList.add(obj)
                }
            }
            val arrayList2 = ArrayList<ProcessInfo>(arrayList.size)
            for (next in arrayList) {
                val runningAppProcessInfo = next as RunningAppProcessInfo
                val le = ProcessInfoBuilder()
                // A single process with a null name throws and aborts the whole call; no partial
                // list is returned.
                val str = runningAppProcessInfo.processName ?: throw NullPointerException("Null processName")
                le.processName = str
                le.pid = runningAppProcessInfo.pid
                // The bits are set in the same order as the fields they follow: 1 after pid, 2
                // after importance, 4 after defaultProcess.
                le.initFlags = (le.initFlags.toInt() or 1).toByte()
                le.importance = runningAppProcessInfo.importance
                le.initFlags = (le.initFlags.toInt() or 2).toByte()
                le.defaultProcess = processName == str
                le.initFlags = (le.initFlags.toInt() or 4).toByte()
                arrayList2.add(le.build())
            }
            return arrayList2
        }
    }
}

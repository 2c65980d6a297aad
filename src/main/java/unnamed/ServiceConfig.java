/*
 * Gathers per-app values for model requests and schedules model downloads. The constructor records
 * the package name, a version string and the client options, submits two tasks through
 * ObjectHolder and keeps their AsyncValue results, and looks up a module version. createRequest
 * fills an AuctionBinding from these fields and from a process-wide cache of system locale tags.
 * scheduleDownload hands a DispatchTask to BackgroundExecutor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class ServiceConfig {
    public static LocaleTagList localeList;
    public static final ModuleMap moduleOptions =
            ModuleMap.create(1, new Object[]{"optional-module-barcode", "com.google.android.gms.vision.barcode"}, null);
    public final String packageName;
    public final String serviceDynamite;
    public final ModelListener listener;
    public final ClientOptions clientOptions;
    public final AsyncValue tagSupplier;
    public final AsyncValue clientSupplier;
    public final String moduleType;
    public final int moduleId;

    public ServiceConfig(Context context, ClientOptions clientOptions, ModelListener listener) {
        new HashMap<>();
        new HashMap<>();
        this.packageName = context.getPackageName();
        this.serviceDynamite = ContextUtils.getVersionInfo(context);
        this.clientOptions = clientOptions;
        this.listener = listener;
        ModuleSupport.initialize();
        this.moduleType = "common";
        this.tagSupplier = ObjectHolder.getInstance().submitTask(new ConfigCallable(this, 8));
        this.clientSupplier = ObjectHolder.getInstance().submitTask(new OptionsCallable(clientOptions, 2));
        // moduleId stays -1 unless moduleOptions holds a "common" key. In that case
        // ResourceUtils.getModuleVersion supplies the version of the module mapped to that key.
        int moduleId = -1;
        if (moduleOptions.containsKey("common")) {
            moduleId =
                    ResourceUtils.getModuleVersion(context, (String) moduleOptions.get("common"), false);
        }
        this.moduleId = moduleId;
    }

    public final void scheduleDownload(MultiTypeHolder2 installMonitor, DownloadCallback callback, ModelType modelType) {
        // b combines bits 1, 2 and 4 into 7, so a non-null modelType leads to the dispatch. Each
        // clear bit would instead add its property name to the IllegalStateException message.
        byte b = (byte) ((byte) ((byte) ((byte) 1) | (byte) 2) | (byte) 4);
        if (modelType == null) {
            throw new NullPointerException("Null modelType");
        }
        if (b == 7) {
            ModelLoggingOptions loggingHelper = new ModelLoggingOptions(modelType);
            BackgroundExecutor.INSTANCE.execute(new DispatchTask(this, installMonitor, loggingHelper, callback, 14, false));
            return;
        }
        StringBuilder sb = new StringBuilder();
        if ((b & 1) == 0) {
            sb.append(" shouldLogRoughDownloadTime");
        }
        if ((b & 2) == 0) {
            sb.append(" shouldLogExactDownloadTime");
        }
        if ((b & 4) == 0) {
            sb.append(" failureStatusCode");
        }
        throw new IllegalStateException("Missing required properties:".concat(String.valueOf(sb)));
    }

    public final AuctionBinding createRequest(String modelHash, String modelName) {
        AuctionBinding builder = new AuctionBinding(10);
        builder.packageName = packageName;
        builder.dynamiteVersion = serviceDynamite;
        LocaleTagList localeList1;
        // The lock on ServiceConfig.class lets only one thread build the static localeList. Once
        // set, the list is reused, so later changes to the system locales are not picked up.
        synchronized (ServiceConfig.class) {
            localeList1 = localeList;
            if (localeList1 == null) {
                // Collect the language tags of all system locales, computed once and cached
                LocaleListWrapper localeListCompat =
                        ConfigurationUtils.getLocales(Resources.getSystem().getConfiguration());
                Object[] languageTags = new Object[4];
                int index = 0;
                int count = 0;
                while (index < localeListCompat.locales.size()) {
                    Locale locale = localeListCompat.locales.get(index);
                    LocaleHelper helper = ContextUtils.DEFAULT;
                    String languageTag = locale.toLanguageTag();
                    int nextCount = count + 1;
                    int length = languageTags.length;
                    // The tag array starts with room for 4 and grows through
                    // CapacityUtils.expandedCapacity whenever the next tag would not fit, so a
                    // fifth locale triggers the first growth.
                    if (length < nextCount) {
                        languageTags = Arrays.copyOf(languageTags, CapacityUtils.expandedCapacity(length, nextCount));
                    }
                    languageTags[count] = languageTag;
                    index++;
                    count = nextCount;
                }
                ListCursor emptyCursor = BaseList.EMPTY_ITERATOR;
                // When there are no system locales, the shared LocaleTagList.EMPTY is used instead
                // of a new list.
                if (count == 0) {
                    localeList1 = LocaleTagList.EMPTY;
                } else {
                    localeList1 = new LocaleTagList(languageTags, count);
                }
                localeList = localeList1;
            }
        }

        builder.languageTags = localeList1;
        builder.enabled = Boolean.TRUE;
        builder.modelHash = modelHash;
        builder.modelName = modelName;
        // The client version comes from clientSupplier only if that background result is already
        // available; otherwise clientOptions.getVersion() is used.
        builder.clientVersion = clientSupplier.hasValue() ? (String) clientSupplier.getValue() : clientOptions.getVersion();
        builder.version = 10;
        builder.moduleId = moduleId;
        return builder;
    }
}

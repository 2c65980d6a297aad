/*
 * Returns a ModelDownloader for a language pair, creating it through clientFactory and optionally
 * keeping it in cache under a prefixed key built from the pair's languages.
 */
package unnamed;

import java.util.HashMap;

public final class TranslatorCache {
    public final TranslateSettings settings;
    public final HashMap cache;
    public final TranslateClientFactory clientFactory;

    public TranslatorCache(TranslateSettings settings, TranslateClientFactory clientFactory) {
        this.settings = settings;
        this.clientFactory = clientFactory;
        this.cache = new HashMap<>();
    }

    public final ModelDownloader getTranslator(LanguagePairRequest langPair, boolean needsCache) {
        String cacheKey = "COM.GOOGLE.BASE_TRANSLATE:".concat(LanguageUtils.buildKey(langPair.languages));
        ModelDownloader modelDownloader;

        // Check, create and store all happen under the map's lock, so concurrent calls to this
        // method cannot cache two instances for one key; with needsCache false, each miss builds a
        // new downloader that is not cached.
        synchronized (cache) {
            if (cache.containsKey(cacheKey)) {
                return (ModelDownloader) cache.get(cacheKey);
            }
            TranslateRequest request = clientFactory.create(langPair);
            modelDownloader = new ModelDownloader(request, settings);
            if (needsCache) {
                cache.put(cacheKey, modelDownloader);
            }
        }
        return modelDownloader;
    }
}

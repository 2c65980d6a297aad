/*
 * Creates one RequestFetcher per key on first request, all sharing the same ServiceProvider. The
 * synchronized getter ensures concurrent callers receive the same instance for a key.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class RequestFetcherCache {
  public final HashMap fetchers = new HashMap();
  public final ServiceProvider config;

  public RequestFetcherCache(Context context, ServiceProvider config) {
    this.config = config;
  }

  public final synchronized RequestFetcher getFetcher(String key) {
    // A null key is accepted, because HashMap allows one null key.
    if (!fetchers.containsKey(key)) {
      fetchers.put(key, new RequestFetcher(config, key));
    }
    return (RequestFetcher) fetchers.get(key);
  }
}

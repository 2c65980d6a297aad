/*
 * A pending result bound to a GoogleApiClient; when a failed result is needed, it returns the
 * given Status itself, since Status implements Result.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    public StatusPendingResult(GoogleApiClient client) {
        super(client);
    }
}

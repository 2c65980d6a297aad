package unnamed;

import kotlin.jvm.functions.Function0;

public final class DatabaseSupplier implements Function0 {
    public final GatewayInfo database;
    public final String sql;
    public final int kind;

    public DatabaseSupplier(GatewayInfo database, String sql, int kind) {
        this.kind = kind;
        this.database = database;
        this.sql = sql;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns a read-only connection. Any other kind returns the connection as opened.
        switch (kind) {
            case 0:
                SqlConnection connection = this.database.openConnection(this.sql);
                // query_only is set before the connection is returned, so writes through it fail.
                SqlUtils.execute(connection, "PRAGMA query_only = 1");
                return connection;
            default:
                return this.database.openConnection(this.sql);
        }
    }
}

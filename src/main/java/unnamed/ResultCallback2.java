package unnamed;

public interface ResultCallback2 {
    void onDataReady(Object result);

    void onError(Exception error);
}

package unnamed;

public interface ResultCallback2 {
    void onSuccess2(Object result);

    void onError(Exception error);
}

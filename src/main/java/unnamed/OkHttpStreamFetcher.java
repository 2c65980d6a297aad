/*
 * Fetches a URL as an InputStream over OkHttp. loadData builds a request with the model's headers
 * and enqueues it through the Firebase Performance wrapper, which reports back to this object.
 * onResponse wraps a successful body in a ContentLengthInputStream for the stored callback.
 * Transport failures and non-2xx responses go to onError. call is volatile, so cancel sees the
 * call stored by loadData.
 */
package unnamed;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpStreamFetcher implements DataFetcher, Callback {

  private static final String TAG = "OkHttpFetcher";
  public final Call.Factory callFactory;
  public final UrlModel model;
  public volatile Call call;
  public DataCallback callback;
  public ResponseBody responseBody;
  public ContentLengthInputStream stream;

  public OkHttpStreamFetcher(Call.Factory client, UrlModel model) {
    this.callFactory = client;
    this.model = model;
  }

  @Override
  public final Class getDataClass() {
    return InputStream.class;
  }

  @Override
  public final void cleanup() {
    // A close error on the stream is ignored, so the body is still closed and the callback
    // cleared.
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
    }
    if (responseBody != null) {
      responseBody.close();
    }
    callback = null;
  }

  @Override
  public final void loadData(Priority priority, DataCallback callback) {
    Request.Builder requestBuilder = new Request.Builder().url(model.getUrl());
    HeadersModel headers = model.headers;
    for (Map.Entry headerEntry : (Set<Map.Entry>) headers.getHeaders().entrySet()) {
      String key = (String) headerEntry.getKey();
      requestBuilder.addHeader(key, (String) headerEntry.getValue());
    }
    Request request = requestBuilder.build();
    // The callback must be stored before enqueue, because the response may arrive on another
    // thread as soon as the call is queued.
    this.callback = callback;

    call = callFactory.newCall(request);
    FirebasePerfOkHttpClient.enqueue(call, this);
  }

  @Override
  public final void cancel() {
    // The volatile field is read once, so the null check and cancel use the same Call.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @Override
  public final DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  @Override
  public final void onFailure(Call call, IOException e) {
    Log.isLoggable(TAG, Log.DEBUG);
    callback.onError(e);
  }

  @Override
  public final void onResponse(Call call, Response response) {
    // The body is kept even for unsuccessful responses, so cleanup still closes it.
    responseBody = response.body();
    if (response.isSuccessful()) {
      ResponseBody body = responseBody;
      Preconditions.checkNotNull(body, "Argument must not be null");
      // OkHttp returns -1 when the length is unknown, and that value is passed on unchanged.
      long contentLength = body.contentLength();
      InputStream inputStream = responseBody.byteStream();
      stream = new ContentLengthInputStream(inputStream, contentLength);
      callback.onDataReady(stream);
    } else {
      // For example, a 404 response produces an HttpException with the status message and code
      // 404.
      callback.onError(new HttpException(response.message(), response.code(), null));
    }
  }
}

/*
 * Retry policy for an HTTP client. A failed request is retried only while executionCount is at
 * most 4 and only for no-response, unknown-host, interrupted I/O, connect-timeout or
 * socket-timeout errors. Any other IOException fails at once.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

public final class RetryHandler implements HttpRequestRetryHandler {

  @Override
  public final boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
    // executionCount counts the attempts made so far, so a request runs at most five times.
    if (executionCount > 4) {
      return false;
    }

    // The checks use instanceof, so subclasses of these exception types are retried too.
    if (exception instanceof NoHttpResponseException) {
      // No response received
      return true;
    } else if (exception instanceof UnknownHostException) {
      // Unknown host, non-existing
      return true;
    } else if (exception instanceof InterruptedIOException) {
      // Interrupted I/O
      return true;
    } else if (exception instanceof ConnectTimeoutException) {
      // Connection timed out
      return true;
    } else if (exception instanceof SocketTimeoutException) {
      // Socket timed out
      return true;
    }
    return false;
  }

}

package com.pelvozo.android.sdk;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class AdRequest$RequestProcessor
  implements Runnable
{
  final AdRequest request;

  AdRequest$RequestProcessor(AdRequest request)
  {
    this.request = request;
  }

  @Override
  public void run()
  {
    try
    {
      BasicHttpParams params = new BasicHttpParams();
      // The timeout is given in seconds and applies to both connecting and reading. For example, 5
      // becomes 5000 ms.
      HttpConnectionParams.setConnectionTimeout(params, 1000 * this.request.timeout);
      HttpConnectionParams.setSoTimeout(params, 1000 * this.request.timeout);
      HttpClient client = new DefaultHttpClient(params);
      HttpPost post = new HttpPost(this.request.requestUrl);
      post.setHeader("User-Agent", this.request.userAgent);
      post.setHeader("Connection", "close");
      HttpResponse response = client.execute(post);
      int statusCode = response.getStatusLine().getStatusCode();
      // Any status other than 200 reports failure with a null exception, and the body is not read.
      if (statusCode != 200)
      {
        // The handler is checked at each use, because cancel may clear it at any time.
        if (this.request.handler != null)
          this.request.handler.adRequestFailed(this.request, null);
        client.getConnectionManager().shutdown();
        return;
      }
      InputStream content = response.getEntity().getContent();
      // Read the whole response body as one token.
      Scanner scanner = new Scanner(content, "UTF-8");
      // An empty body makes next() throw, which the catch below reports as a failure.
      String body = scanner.useDelimiter("\\A").next();
      client.getConnectionManager().shutdown();
      Map adInfo = new HashMap();
      // The body is wrapped as rich media content as-is, not parsed as XML.
      adInfo.put("type", "richmedia");
      adInfo.put("content", body);
      AdDescriptor descriptor = new AdDescriptor(adInfo);
      if (this.request.handler != null)
        this.request.handler.adRequestCompleted(this.request, descriptor);
      return;
    }
    catch (Exception ex)
    {
      if (this.request.handler != null)
        this.request.handler.adRequestFailed(this.request, ex);
    }
  }
}

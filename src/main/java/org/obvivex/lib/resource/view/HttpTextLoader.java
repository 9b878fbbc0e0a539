/*
 * Fetches a URL's body as text on a new background thread and posts the result back through a
 * Handler to the thread that created the loader. The callback is read only when the posted
 * runnable runs, so it must be set before the request finishes. A null body, from any failure, is
 * reported as onError(null).
 */
package org.obvivex.lib.resource.view;

import android.os.Handler;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTextLoader {
	
	int connectTimeout = 5000;
    int readTimeout = 5000;
    /**
     * Created at construction, so it binds to the constructing thread's Looper; that thread must
     * have one, and callbacks run there.
     */
    private final Handler handler = new Handler();
    private String url;
    private LoadCallback callback;

    public HttpTextLoader(String urlstr){
        this.url = urlstr;
    }
    public void execute()
    {
    	new Thread(new Runnable(){

			@Override
			public void run() {
				String response = null;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
		            HttpGet getRequest = new HttpGet(url);
		            HttpParams httpParameters = client.getParams();
		            HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		            HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
		            ResponseHandler <String> res=new BasicResponseHandler();
		            response = client.execute(getRequest, res);
		        } catch (Exception e) {
		        } finally {
		            client.getConnectionManager().shutdown();
		        }
		        final String urlString = response;
		        handler.post(new Runnable() {
					public void run() {
						if (null != callback) {
							if (null != urlString) {
								callback.onLoaded(urlString);
							}
							else {
								callback.onError(null);
							}
						}
					}
				});
			}
    		
    	}).start();
    }
    public void setCallback(LoadCallback c) {
    	this.callback = c;
    	
    }
}

/*
 * Performs the same text fetch as an AsyncTask. doInBackground runs the GET off the main thread,
 * and onPostExecute, on the main thread, forwards the body to the callback or calls onError(null)
 * when it is null. The URL comes from the constructor, and the arguments to execute are ignored.
 */
package org.obvivex.lib.resource.view;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTextTask extends AsyncTask<String, Void, String> {

    /**
     * Both timeouts are in milliseconds and are set on the client's parameters before the request.
     */
    int connectTimeout = 5000;
    int readTimeout = 5000;
    private String url;
    private LoadCallback callback;

    public HttpTextTask(String urlstr){
        this.url = urlstr;
    }

    @Override
    protected String doInBackground(String... aurl) {

        String response = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(url);
            HttpParams httpParameters = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
            ResponseHandler <String> res=new BasicResponseHandler();
            response = client.execute(getRequest, res);
            // Logs the body under the tag response before it is returned.
            Log.d("response", response);
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
			if (null != result) {
				callback.onLoaded(result);
			}
			else {
				callback.onError(null);
			}
		}
    }


    public void setCallback(LoadCallback c) {
    	this.callback = c;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

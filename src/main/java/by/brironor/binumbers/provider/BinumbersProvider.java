/*
 * Sends push-subscription and purchase-check requests to two remote endpoints and passes each
 * outcome to registered java.util.Observer instances. One shared instance, created by getInstance,
 * owns two HttpClient objects: the general one serves subscribePush as a GET and the payment one
 * serves checkPurchase as a POST. Every success or failure callback funnels into one of the two
 * requestSuccess overloads. Each overload wraps the result in a DataResponse tagged with a
 * ResponseType, then calls setChanged and notifyObservers. Observers tell success from error by
 * the type field, since both overloads deliver through the same notification.
 */
package by.brironor.binumbers.provider;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONObject;

public class BinumbersProvider extends Observable {
    private static volatile BinumbersProvider uniqueInstance;
    /**
     * Both clients are static and assigned only on the first getInstance call, so getInstance must
     * run before subscribePush or checkPurchase.
     */
    private static volatile  HttpClient httpClient;
    private static volatile HttpClient payingClient;
    
    /**
     * Synchronized so that concurrent first calls create the instance and both clients only once;
     * every later call returns the same object.
     */
    public static synchronized BinumbersProvider getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new BinumbersProvider();
            httpClient = new HttpClient(HttpClient.BASE_URL);
            payingClient = new HttpClient(HttpClient.PAYING_BASE_URL);
        }
        return uniqueInstance;
    }

    private BinumbersProvider() {
        
    }
    
    /**
     * Sends token and location as query parameters of a GET to the subscribe path under BASE_URL;
     * the result reaches observers asynchronously as SUBSCRIBE_SUCCESS or SUBSCRIBE_ERROR.
     */
    public void subscribePush(String token, String location) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("location", location);
        

        httpClient.get("subscribe", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Exceptions raised while logging or by observers during notification are caught
                // and printed here rather than propagating into the HTTP library's callback.
                try {
                    Log.i("TAG", response.toString());
                    requestSuccess(ResponseType.SUBSCRIBE_SUCCESS, response, statusCode);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    requestSuccess(ResponseType.SUBSCRIBE_ERROR, errorResponse, statusCode);
                } else {
                    // With no JSON error body, the throwable's message becomes the string payload.
                    requestSuccess(ResponseType.SUBSCRIBE_ERROR, throwable.getMessage(), statusCode);                    
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
                requestSuccess(ResponseType.SUBSCRIBE_ERROR, responseString, statusCode);
            }

        });
    }
    
    /**
     * Posts signature, data and the two integer flags, converted to strings, to the check path
     * under PAYING_BASE_URL; observers receive PURCHASE_SUCCESS or PURCHASE_ERROR.
     */
    public void checkPurchase(String signature, String data, int type, int test) {
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("data", data);
        params.put("type", String.valueOf(type));
        params.put("test", String.valueOf(test));
        

        payingClient.post("check", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("TAG", response.toString());
                    requestSuccess(ResponseType.PURCHASE_SUCCESS, response, statusCode);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    requestSuccess(ResponseType.PURCHASE_ERROR, errorResponse, statusCode);
                } else {
                    requestSuccess(ResponseType.PURCHASE_ERROR, throwable.getMessage(), statusCode);                    
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
                requestSuccess(ResponseType.PURCHASE_ERROR, responseString, statusCode);
            }

        });
    }
    
	public enum ResponseType {
		SUBSCRIBE_SUCCESS, SUBSCRIBE_ERROR, PURCHASE_SUCCESS, PURCHASE_ERROR
	}

	/**
	 * Handles JSON payloads. For example, a failure callback with code 0 and a JSON body is
	 * rerouted to the string overload, so observers get message "Connection error" and a null
	 * jsonObject.
	 */
	private void requestSuccess(ResponseType responseType, JSONObject response, int statusCode) {
        // status 0 means the request never reached the server
        if (statusCode == 0) {
            requestSuccess(responseType, "Connection error", statusCode);
        } else {
            DataResponse dataResponse = new DataResponse(responseType);
            dataResponse.jsonObject = response;
            dataResponse.status = statusCode;
            // java.util.Observable skips notification unless setChanged is called first.
            setChanged();
            notifyObservers(dataResponse);
        }
	}

    private void requestSuccess(ResponseType responseType, String response, int statusCode) {
        DataResponse dataResponse = new DataResponse(responseType);
        dataResponse.message = response;
        dataResponse.status = statusCode;
        setChanged();
        notifyObservers(dataResponse);        
    }
    
    
    /**
     * Payload given to observers: the JSON path fills jsonObject and the string path fills
     * message, leaving the other null; status holds the code passed to the callback.
     */
    public class DataResponse {
        public ResponseType type;
        public JSONObject jsonObject;
        public String message;
        public int status;

        public DataResponse(ResponseType type) {
            this.type = type;
        }
    }
}

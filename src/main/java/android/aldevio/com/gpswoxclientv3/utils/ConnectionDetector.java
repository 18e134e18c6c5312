/*
 * Reports whether the device can reach the internet. It asks the ConnectivityManager for an active
 * network and, only if one exists, makes an HTTP request and expects status 200. The Context
 * passed in is kept to look up the system service on each check.
 */
package android.aldevio.com.gpswoxclientv3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context){
        this._context = context;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();


        // The && short-circuits, so the HTTP probe runs only when an active network exists. With
        // no network the result is false and no request is made.
        return
                activeNetwork != null &&
                        getInternetAvailable();

    }

    // Probes a well-known host to check that the network really reaches the internet
    private boolean getInternetAvailable() {
        try {
            HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
            // The 300 ms limit is in milliseconds and covers only the connect step. Any exception,
            // including a timeout or a failed lookup, falls through to the catch and reports
            // false.
            urlc.setConnectTimeout(300);
            urlc.connect();
            return (urlc.getResponseCode() == 200);
        } catch (Exception e) {
            return (false);
        }
    }

}

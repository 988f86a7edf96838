/*
 * Sends HTTP requests and returns the full response body as a string, or "ERROR:" plus the
 * exception message on any failure. serviceCall GETs with the platform's default trust.
 * postServices and getServiceKey each POST a JSON envelope with "param", "input" and "secure" over
 * HTTPS, plus a Basic Authorization header. Each builds a TLS context per call that trusts only
 * one CA certificate read from a raw resource; the two methods read different resources.
 * getGlobalParamObject supplies "param" from SecurePreferences. postServices signs the envelope
 * with an HMAC, while getServiceKey places the raw body under "secure".
 */
package com.aldenor.ogbusiness.data.network;

import android.content.Context;
import android.util.Base64;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ConnectionClassCopy {

    /**
     * Helper for the HMAC, password encryption and the request date.
     */
    UtilityClass uc = new UtilityClass();

    /**
     * A plain GET with default certificate checks. Here method is the full URL, and error statuses
     * make getInputStream throw, which returns "ERROR:".
     */
    public String serviceCall(String method, Context context) {

        MyLog.i("method_URL", method);
        try {

            URL url = new URL(method);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept", "application/json");

            //getting the response data
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;

            // Lines are joined without their line breaks.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String response = sb.toString();
            MyLog.i(url + "_response", response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // Async treats any reply starting with "ERROR" as a failure.
            return "ERROR:" + e.getMessage();
        }
    }

    /**
     * Signs the envelope with an HMAC and POSTs it to a server whose chain must lead to the
     * bundled CA. body must be JSON object text, or the call returns "ERROR:".
     */
    public String postServices(String method, String body, Context context) {
        try {

            MyLog.i("method_URL", method);
            MyLog.i("method_BODY", body);
            //getting secure key from shared preference & create secure hash
            AppConstant constant= new AppConstant();
            SecurePreferences pref = new SecurePreferences(context,constant.PREF_NAME,constant.SHAREDKEY,constant.KEYSEC);
            // The HMAC key read from secure preferences.
            String securekey = pref.getString(SecurePrefConstant.SECUREKEY);

            //create jsonObject for params
            // {"param" : { global params},"input" : { input params}, "secure" : {secure params}}
            // Add Globalparam,input params & secure param in one global json Object(input)

            JSONObject input = new JSONObject(body);
            JSONObject inputJSONObj = new JSONObject();

            // An empty object is placed here if the global params could not be built.
            inputJSONObj.put("param", getGlobalParamObject(context,method));
            inputJSONObj.put("input", input);

            JSONObject secureField= new JSONObject();
            // The hash covers the object holding only param and input, and that exact text is also
            // stored as data so the server can recompute it. Putting secure in first would change
            // what is hashed.
            secureField.put("securehash",uc.getHmac(inputJSONObj.toString(),securekey,context));
            secureField.put("data",inputJSONObj.toString());

            // The sent JSON holds param and input both as objects and as the string in
            // secure.data.
            inputJSONObj.put("secure", secureField);

            String sending_body = inputJSONObj.toString();


            //load the trusted CA certificate from raw resources
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The raw resource is parsed as one X.509 certificate; the finally block closes the
            // stream even when parsing throws.
            InputStream caInput = context.getResources().openRawResource(R.raw.base);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty in-memory keystore; setCertificateEntry would
            // throw KeyStoreException on one not yet loaded.
            keyStore.load(null, null);
            // With "ca" as the only entry, the trust managers below accept only chains anchored at
            // this certificate.
            keyStore.setCertificateEntry("ca", ca);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness takes the
            // default source.
            sslContext.init(null,tmf.getTrustManagers(), null);

            URL mUrl = new URL(method);
            HttpsURLConnection urlConnection = (HttpsURLConnection) mUrl.openConnection();
            // A three-minute connect timeout (180000 ms); no read timeout is set.
            urlConnection.setConnectTimeout(180000 /* milliseconds */);
            // This must be set before getOutputStream opens the connection. It applies only to
            // this connection, not to other HTTPS traffic.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setDoInput(true);
            // doOutput with no explicit method makes this a POST.
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "application/json");

            //add basic authentication header (app username:password)

            String header_params = context.getResources().getString(R.string.app_username)+":"+context.getResources().getString(R.string.app_password);
            // NO_WRAP omits line breaks, which a header value cannot contain; for example
            // "user:pass" encodes to "dXNlcjpwYXNz".
            String header = Base64.encodeToString(header_params.getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty ("Authorization", "Basic " + header);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // The JSON body is written as UTF-8 bytes.
            wr.write(sending_body.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            //getting the response data
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String response = sb.toString();
            MyLog.i("RESPONSE_" + method, response);
            return response;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        }
    }

    /**
     * POSTs the envelope without an HMAC, with secure holding only the raw body text. body must be
     * JSON object text. No connect timeout is set, so the platform default applies.
     */
    public String getServiceKey(String urlLink, String body, Context context) {
        try {

            MyLog.i("method_URL", urlLink);
            MyLog.i("method_BODY", body);

            JSONObject specificParam = new JSONObject();
            // The body text is kept exactly as given, while input holds it parsed and
            // re-serialized.
            specificParam.put("data", body);

            JSONObject param = new JSONObject(body);
            JSONObject finalObj = new JSONObject();

            //append global param in param json field
            finalObj.put("param", getGlobalParamObject(context, urlLink));
            finalObj.put("input", param);
            finalObj.put("secure", specificParam);

            String sending_body = finalObj.toString();

            HttpsURLConnection urlConnection = null;

            //load the trusted CA certificate from raw resources
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // This method trusts a different raw certificate resource than postServices, so each
            // endpoint must present a chain leading to its own bundled CA.
            InputStream caInput = context.getResources().openRawResource(R.raw.payit_mobi);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            // Only this one certificate becomes a trust anchor for the request.
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A fresh TLS context is built on every call, reusing nothing from earlier requests.
            sslContext.init(null,tmf.getTrustManagers(), null);

            URL url = new URL(urlLink);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Set before connecting, so the pinned trust covers the handshake that getOutputStream
            // starts.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "application/json");

            //add basic authentication header (app username:password)

            String header_params = context.getResources().getString(R.string.app_username)+":"+context.getResources().getString(R.string.app_password);
            String header = Base64.encodeToString(header_params.getBytes(), Base64.NO_WRAP);
            // The same Basic credentials as postServices are sent.
            urlConnection.setRequestProperty ("Authorization", "Basic " + header);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(sending_body.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            //getting the response data
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String response = sb.toString();
            MyLog.i("RESPONSE_" + urlLink, response);
            return response;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("ERROR:",e.getMessage());
            return "ERROR:" + e.getMessage();
        }
    }

    /**
     * Builds the "param" object from stored credentials and device values. On any exception it
     * returns an empty object, so the request still goes out.
     */
    public JSONObject getGlobalParamObject(Context context, String method){
        try {
            AppConstant constant = new AppConstant();
            SecurePreferences securePref = new SecurePreferences(context,constant.PREF_NAME,constant.SHAREDKEY,constant.KEYSEC);
            String un = securePref.getString(SecurePrefConstant.REGISTERED_USERNAME);
            String registeredPassword = securePref.getString(SecurePrefConstant.REGISTERED_PASSWORD);
            // The registered password is encrypted up front and replaced if the fallback below
            // applies.
            String password = uc.encryptPWD(registeredPassword,context);
            // The fallback applies on every URL whenever no registered username is stored. For
            // example, a ".../GetSecretKey" call with an empty username sends TMOBILE and the
            // encrypted TPASSWORD.
            if (un.isEmpty()) {
                un = securePref.getString(SecurePrefConstant.TMOBILE);
                password =  uc.encryptPWD( securePref.getString(SecurePrefConstant.TPASSWORD),context);
            }
            String udid = "";
            //append udid only for specific method
            if(method.contains("GetSecretKey") || method.contains("Login") || method.contains("Verify")) {
                udid = securePref.getString(SecurePrefConstant.FCMID);
            }
            String udidId = securePref.getString(SecurePrefConstant.UDID_ID);
            // The same IMEI value fills both deviceid and deviceuniqueid.
            String imei = securePref.getString(SecurePrefConstant.IMEI);

            JSONObject globalParam = new JSONObject();
            globalParam.put("appusername", context.getResources().getString(R.string.app_username));
            globalParam.put("apppassword", context.getResources().getString(R.string.app_password));
            globalParam.put("username", un);
            globalParam.put("password", password);
            globalParam.put("deviceid", imei);
            globalParam.put("udid", udid);
            globalParam.put("udid_id", udidId);
            globalParam.put("company", AppConstant.COMPANY);
            globalParam.put("deviceuniqueid", imei);
            globalParam.put("appos", AppConstant.APPOS);
            // The date is taken when the object is built, so each request carries a fresh one.
            globalParam.put("date", uc.getDate());

            return globalParam;
        }catch (Exception e){
            e.printStackTrace();
            return  new JSONObject();
        }
    }
}

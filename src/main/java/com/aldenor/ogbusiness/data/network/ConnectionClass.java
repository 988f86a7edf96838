/*
 * Sends HTTP requests and returns the whole response body as one string, or "ERROR:" plus the
 * exception message when any step throws. serviceCall does a plain GET. postServices and
 * getServiceKey POST a JSON envelope with the keys "param", "input" and "secure" over HTTPS, with
 * a Basic Authorization header built from the app username and password string resources.
 * getGlobalParamObject fills "param" from SecurePreferences, so the stored credentials and device
 * values must be saved first. postServices signs the envelope with an HMAC keyed by a stored
 * secret; getServiceKey sends the raw body under "secure" instead.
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ConnectionClass {

    /**
     * Shared helper used for the HMAC, password encryption and the request date.
     */
    UtilityClass uc = new UtilityClass();

    /**
     * Here method is the full URL. HttpURLConnection's getInputStream throws on 4xx and 5xx
     * replies, so those also come back as an "ERROR:" string rather than as the server's text.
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

            // readLine drops line breaks, so a reply of "{", "\"a\":1", "}" on three lines comes
            // back as {"a":1}.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String response = sb.toString();
            MyLog.i(url + "_response", response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // Async checks this prefix with startsWith("ERROR") to route the call to OnFailure.
            return "ERROR:" + e.getMessage();
        }
    }

    /**
     * Builds the signed envelope and POSTs it. body must be JSON object text; anything else throws
     * JSONException and returns an "ERROR:" string.
     */
    public String postServices(String method, String body, Context context) {
        try {

            MyLog.i("method_URL", method);
            MyLog.i("method_BODY", body);
            //getting secure key from shared preference & create secure hash
            AppConstant constant= new AppConstant();
            SecurePreferences pref = new SecurePreferences(context,constant.PREF_NAME,constant.SHAREDKEY,constant.KEYSEC);
            // The HMAC key; the hash below is only as good as the value stored under SECUREKEY.
            String securekey = pref.getString(SecurePrefConstant.SECUREKEY);

            //create jsonObject for params
            // {"param" : { global params},"input" : { input params}, "secure" : {secure params}}
            // Add Globalparam,input params & secure param in one global json Object(input)

            JSONObject input = new JSONObject(body);
            JSONObject inputJSONObj = new JSONObject();

            // getGlobalParamObject returns an empty object on failure, so the request still goes
            // out, carrying "param": {}.
            inputJSONObj.put("param", getGlobalParamObject(context,method));
            inputJSONObj.put("input", input);

            JSONObject secureField= new JSONObject();
            // The hash is taken over the object while it holds only param and input. The same text
            // is stored as data, so the server can recompute the hash over identical characters.
            // Adding secure first would change the hashed text.
            secureField.put("securehash",uc.getHmac(inputJSONObj.toString(),securekey,context));
            secureField.put("data",inputJSONObj.toString());

            // The sent body now carries param and input twice, once as objects and once as a
            // string inside secure.data.
            inputJSONObj.put("secure", secureField);

            String sending_body = inputJSONObj.toString();

            URL mUrl = new URL(method);
            // The cast requires an https URL; an http one throws ClassCastException and returns
            // "ERROR:".
            HttpsURLConnection urlConnection = (HttpsURLConnection) mUrl.openConnection();
            // 180000 ms is a three-minute connect timeout; no read timeout is set.
            urlConnection.setConnectTimeout(180000 /* milliseconds */);

            urlConnection.setDoInput(true);
            // With doOutput on and no method set, HttpURLConnection sends a POST.
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "application/json");

            //add basic authentication header (app username:password)

            String header_params = context.getResources().getString(R.string.app_username)+":"+context.getResources().getString(R.string.app_password);
            // NO_WRAP keeps the Base64 text on one line without a trailing newline, which a header
            // value cannot hold; for example "user:pass" becomes "dXNlcjpwYXNz".
            String header = Base64.encodeToString(header_params.getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty ("Authorization", "Basic " + header);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // The body is sent as UTF-8 bytes to match the JSON content type.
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
     * POSTs the envelope with no HMAC: secure holds only the caller's body text. No connect
     * timeout is set here, so the platform default applies. body must also be JSON object text.
     */
    public String getServiceKey(String urlLink, String body, Context context) {
        try {

            MyLog.i("method_URL", urlLink);
            MyLog.i("method_BODY", body);

            JSONObject specificParam = new JSONObject();
            // The string is stored before parsing, so secure.data keeps the caller's exact text,
            // while input holds the parsed object re-serialized.
            specificParam.put("data", body);

            JSONObject param = new JSONObject(body);
            JSONObject finalObj = new JSONObject();

            //append global param in param json field
            finalObj.put("param", getGlobalParamObject(context, urlLink));
            finalObj.put("input", param);
            finalObj.put("secure", specificParam);

            String sending_body = finalObj.toString();

            URL mUrl = new URL(urlLink);
            HttpsURLConnection urlConnection = (HttpsURLConnection) mUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "application/json");

            //add basic authentication header (app username:password)

            String header_params = context.getResources().getString(R.string.app_username)+":"+context.getResources().getString(R.string.app_password);
            String header = Base64.encodeToString(header_params.getBytes(), Base64.NO_WRAP);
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
     * Builds the "param" object sent with every POST, using the stored credentials and device
     * values. On any exception it returns an empty object rather than failing the request.
     */
    public JSONObject getGlobalParamObject(Context context, String method){
        try {
            AppConstant constant = new AppConstant();
            SecurePreferences securePref = new SecurePreferences(context,constant.PREF_NAME,constant.SHAREDKEY,constant.KEYSEC);
            String un = securePref.getString(SecurePrefConstant.REGISTERED_USERNAME);
            String registeredPassword = securePref.getString(SecurePrefConstant.REGISTERED_PASSWORD);
            // The registered password is encrypted first and replaced below if the fallback
            // applies.
            String password = uc.encryptPWD(registeredPassword,context);
            // With no registered username, the temporary mobile and password are used, except on
            // GetSecretKey URLs. For example, ".../Login" switches to TMOBILE, while
            // ".../GetSecretKey" keeps the empty username.
            if (un.isEmpty() && !method.contains("GetSecretKey")) {
                un = securePref.getString(SecurePrefConstant.TMOBILE);
                password =  uc.encryptPWD( securePref.getString(SecurePrefConstant.TPASSWORD),context);
            }
            String udid = "";
            //append udid only for specific method
            if(method.contains("GetSecretKey") || method.contains("Login") || method.contains("Verify")) {
                udid = securePref.getString(SecurePrefConstant.FCMID);
            }
            String udidId = securePref.getString(SecurePrefConstant.UDID_ID);
            String imei = securePref.getString(SecurePrefConstant.IMEI);

            JSONObject globalParam = new JSONObject();
            globalParam.put("appusername", context.getResources().getString(R.string.app_username));
            globalParam.put("apppassword", context.getResources().getString(R.string.app_password));
            globalParam.put("username", un);
            globalParam.put("password", password);
            // The same IMEI value fills both deviceid and deviceuniqueid.
            globalParam.put("deviceid", imei);
            globalParam.put("udid", udid);
            globalParam.put("udid_id", udidId);
            globalParam.put("company", AppConstant.COMPANY);
            globalParam.put("deviceuniqueid", imei);
            globalParam.put("appos", AppConstant.APPOS);
            // The date is taken at build time, so in postServices it falls inside the hashed text.
            globalParam.put("date", uc.getDate());

            return globalParam;
        }catch (Exception e){
            e.printStackTrace();
            return  new JSONObject();
        }
    }
}

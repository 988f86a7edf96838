/*
 * Gathers the app's helper methods, none of which touch any field of this class. They cover
 * choosing one commission from a list of threshold slabs for an amount, and checking email,
 * password, phone and amount input. Others show and dismiss a loading dialog, format numbers,
 * dates and pixel sizes, and handle AES-based password and key work plus HMAC-SHA256 signatures
 * rendered as lowercase hex through bytesToHexString. The rest build JSON request bodies with Gson
 * and look up translations, field input types, order labels, phone-prefix tunnels and country
 * names. Only logout and isCorporate share state, through the SecurePreferences passed to them.
 */
package com.aldenor.ogbusiness.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.requestmodel.CancelOrderRegModel;
import com.aldenor.ogbusiness.data.network.requestmodel.CreateOrderReqModel;
import com.aldenor.ogbusiness.data.network.requestmodel.GetMerchantDetailReqModel;
import com.aldenor.ogbusiness.data.network.requestmodel.GetOrdersReqModel;
import com.aldenor.ogbusiness.data.network.requestmodel.GetProfileInfoReqModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantModel;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundCommissionPayEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.CommissionEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityClass {

    /**
     * Scans every slab and keeps at most one greater-than ("G") and one less-than ("L") result,
     * then returns whichever has the larger commission. Only the Amount of the returned entity is
     * set. Example for amount 1000: the slab G 500 P 2 gives 20, then G 500 F 5 stacks to 25, then
     * L 2000 F 10 gives 10, so the G slab with Amount 25 is returned. If nothing matches, the
     * lesser slab comes back with Amount never assigned. Any exception, such as a null list, a
     * null type or an unparsable number, yields null.
     */
    public CommissionEntity getCommission(List<AddFundCommissionPayEntity> list, double amount) {

        try {
            MyLog.i("getCommission_Amount", String.valueOf(amount) + ":" + list.size());

            CommissionEntity lesserValueSlab = new CommissionEntity(), greaterValueSlab = new CommissionEntity();
            double greaterValueCm = 0, lesserValueCm = 0;
            double greaterCommission = 0, lesserCommission = 0;
            double greaterThreshold = 0, lesserThreshold = 0;
            // threshold and commission of the last matching slab, shared by both slab types
            double lastThreshold = 0, lastCommission = 0;

            // Slabs are read in list order, and order matters: the first matching slab of each
            // type fixes that type's threshold, and stacking only links a slab to the matching
            // slab just before it.
            for (int i = 0; i < list.size(); i++) {

                AddFundCommissionPayEntity temp = list.get(i);

                // A threshold that is not a number throws NumberFormatException, which ends the
                // whole calculation with null.
                final double ThresholdValue = Double.valueOf(temp.ThresholdValue);
                if (temp.ThresholdType.equalsIgnoreCase("G")) {
                    MyLog.i("temp.ThresholdValue>amount", String.valueOf(amount) + " > " + String.valueOf(ThresholdValue));
                    MyLog.i("temp.ThresholdType:G", String.valueOf(ThresholdValue));

                    // The comparison is strict, so an amount equal to the threshold does not match
                    // a "G" slab. The same holds for "L" below.
                    if (amount > ThresholdValue) {
                        // CommValue is parsed with float precision and then widened to double, so
                        // it can differ slightly from the decimal text.
                        final double CommValue = Float.valueOf(temp.CommValue);

                        // "P" is a percentage of the amount (1000 at 2 gives 20) and "F" is a
                        // fixed fee. Any other CommType leaves greaterCommission at the value from
                        // the previous matching "G" slab.
                        if (temp.CommType.equalsIgnoreCase("P")) {
                            greaterCommission = ((amount * CommValue) / 100);
                            MyLog.i("temp.CommType:P", String.valueOf(greaterCommission));

                        } else if (temp.CommType.equalsIgnoreCase("F")) {
                            MyLog.i("temp.CommType:F", String.valueOf(greaterCommission));
                            greaterCommission = CommValue;
                        }

                        // Stacks this slab onto the matching slab handled just before it when both
                        // share a threshold. Because lastThreshold starts at 0 and lastCommission
                        // at 0, a first slab with threshold 0 adds nothing.
                        if (ThresholdValue == lastThreshold) {
                            greaterCommission = greaterCommission + lastCommission;
                        }

                        // A zero running value means no "G" slab has yet produced a commission, so
                        // this slab claims the result and fixes greaterThreshold. A slab that
                        // computes 0 does not claim it, and the next match still can.
                        if (greaterValueCm == 0) {
                            greaterValueSlab.Amount = greaterCommission;
                            greaterValueCm = greaterCommission;
                            greaterThreshold = ThresholdValue;
                        } else if (greaterThreshold == ThresholdValue) {
                            greaterValueSlab.Amount = greaterCommission;
                            greaterValueCm = greaterCommission;
                        }
                        // Records this slab so the next matching slab, of either type, can stack
                        // onto it.
                        lastCommission = greaterCommission;
                        lastThreshold = ThresholdValue;
                    }
                } else if (temp.ThresholdType.equalsIgnoreCase("L")) {
                    MyLog.i("temp.ThresholdValue<amount", String.valueOf(amount) + " < " + String.valueOf(ThresholdValue));
                    MyLog.i("temp.ThresholdType:L", String.valueOf(ThresholdValue));

                    // Only amounts strictly below the threshold match. The steps below mirror the
                    // "G" branch using the lesser variables.
                    if (amount < ThresholdValue) {
                        final double CommValue = Float.valueOf(temp.CommValue);

                        if (temp.CommType.equalsIgnoreCase("P")) {
                            lesserCommission = ((amount * CommValue) / 100);
                            MyLog.i("temp.CommType:P", String.valueOf(lesserCommission));

                        } else if (temp.CommType.equalsIgnoreCase("F")) {
                            MyLog.i("temp.CommType:F", String.valueOf(CommValue));
                            lesserCommission = CommValue;
                        }

                        // Stacking links to the immediately preceding matching slab of either
                        // type. If a "G" match sits between two "L" slabs with the same threshold,
                        // no sum is formed.
                        if (ThresholdValue == lastThreshold) {
                            lesserCommission = lesserCommission + lastCommission;
                        }

                        if (lesserValueCm == 0) {
                            lesserValueSlab.Amount = lesserCommission;
                            lesserValueCm = lesserCommission;
                            lesserThreshold = ThresholdValue;
                        } else if (lesserThreshold == ThresholdValue) {
                            lesserValueSlab.Amount = lesserCommission;
                            lesserValueCm = lesserCommission;
                        }
                        lastCommission = lesserCommission;
                        lastThreshold = ThresholdValue;
                    }
                }
            }
            // On a tie, including when both are 0, the lesser slab is returned.
            if (greaterValueCm > lesserValueCm) {
                return greaterValueSlab;
            } else {
                return lesserValueSlab;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true only when the ConnectivityManager reports an active network that is connected.
     * Having no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns a value from min inclusive up to max exclusive. For example, min 3 and max 6 gives
     * 3, 4 or 5. Random.nextInt throws IllegalArgumentException when max is not above min.
     */
    public int randomNumber(int min, int max) {
        int start = min, end = max;
        Random rn = new Random();
        int range = end - start;
        return (rn.nextInt(range) + start);
    }

    /**
     * Takes the dialog returned by a showDialog call, and accepts null so callers can hide a
     * dialog that was never shown.
     */
    public void hideDialog(Dialog customDialog) {
        if (customDialog != null)
            customDialog.dismiss();
    }

    /**
     * Shows the loading layout in a full-window dialog without a title and returns it. The caller
     * must keep the reference and pass it to hideDialog, because the dialog cannot be cancelled by
     * the user.
     */
    public Dialog showDialog(Context context) {
        Dialog customDialog = new Dialog(context, R.style.blackDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.loading);
        // Not cancelable, so the back button and outside taps do not close it. Only dismiss,
        // through hideDialog, removes it.
        customDialog.setCancelable(false);
        customDialog.show();
        return customDialog;
    }

    /**
     * Same as showDialog(Context), but also writes msg into the layout's text view before showing.
     */
    public Dialog showDialog(Context context, String msg) {
        Dialog customDialog = new Dialog(context, R.style.blackDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.loading);
        // The text must be set before show() so the message is visible from the first frame.
        TextView msgTextView = customDialog.findViewById(R.id.text);
        msgTextView.setText(msg);
        customDialog.setCancelable(false);
        customDialog.show();
        return customDialog;
    }

    public boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+", Pattern.CASE_INSENSITIVE);
        Matcher matcher;
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * ResetPasswordActivity's rules: not empty, at least 8 characters, an ASCII upper and lower
     * case letter, and a digit. Returns the error string of the first rule broken, or 0.
     */
    public int checkPassword(String value) {
        // A null value throws NullPointerException here. Rules are checked in order and the first
        // failure is returned, so "abcdefg1" passes the length check and returns
        // ERRNewPasswordUpperAndLower.
        if (value.isEmpty())
            return R.string.ERRNewPasswordEmpty;
        // The lookahead only needs eight characters to follow some position, which for a
        // single-line value means a length of at least 8.
        if (!Pattern.compile("^.*(?=.{8,}).*$").matcher(value).matches())
            return R.string.ERRNewPasswordLength;
        if (!Pattern.compile("^.*(?=.*[a-z])(?=.*[A-Z]).*$").matcher(value).matches())
            return R.string.ERRNewPasswordUpperAndLower;
        if (!Pattern.compile("^.*(?=.*\\d).*$").matcher(value).matches())
            return R.string.ERRNewPasswordOneNumber;
        // 0 is returned for success, so callers must treat any nonzero result as a string resource
        // id.
        return 0;
    }

    /**
     * True for any non-empty string made only of ASCII digits, whatever its length. "0771234567"
     * passes and "+256771234567" fails on the '+'. A null value throws NullPointerException.
     */
    public boolean isMobileValid(String phoneNumber) {
        if (phoneNumber.length() > 0) {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = null;
            matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } else
            return false;
    }

    /**
     * Checks the exact length first and then that every character is a digit. "0771234567" with
     * validLength 10 is true, and the same digits with validLength 9 are false.
     */
    public boolean isMobileValid(String phoneNumber, int validLength) {
        if (phoneNumber.length() != validLength) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = null;
            matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        }
    }

    /**
     * Scales by the screen's horizontal physical dpi divided by 160 (DENSITY_DEFAULT), not by the
     * density bucket. With xdpi 320, 10 dp becomes round(10 × 2) = 20 px. Any exception, such as a
     * null context, returns 0.
     */
    public int dpToPx(final int dp, Context context) {
        int px = 0;
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            px = Math.round(dp * scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * Returns how many rows of three are needed to hold count items, rounding up: 7 gives 2 full
     * rows plus a remainder of 1, so 3 rows. A count of 0 gives 0.
     */
    public int numberOfChildInRow(int count) {
        int rows = 0;
        try {
            rows = count / 3;
            int remainder = count % 3;

            // A negative count leaves a remainder that is not positive, so -4 gives -1 with no
            // extra row.
            if (remainder > 0)
                rows = rows + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * Formats with '.' as the decimal point, no grouping, and up to three decimals, with trailing
     * zeros dropped. 1234.5678 gives "1234.568" and 12.0 gives "12". The rounding of the last
     * digit follows NumberFormat's default HALF_EVEN mode.
     */
    public String FormatNumber(double amount) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(3);
        formatter.setGroupingUsed(false);
        return formatter.format(amount);
    }

    // Rounds to a whole number, without grouping
    public String FormatNumberUG(double amount) {
        // Math.round rounds halves toward positive infinity before formatting, so 2.5 gives "3"
        // and -2.5 gives "-2". The formatter's own rounding never applies.
        double v = Math.round(amount);
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        formatter.setGroupingUsed(false);
        return formatter.format(v);
    }

    /**
     * Encrypts the UTF-8 bytes of pwd through AESEncrptDecrypt, using the app_masteriv and
     * app_masterkey string resources as IV and key. It returns the ciphertext as lowercase hex.
     * Encryption errors propagate to the caller.
     */
    public String encryptPWD(String pwd, Context context) throws Exception {
        // An empty password short-circuits to "" with no encryption, and a null one throws
        // NullPointerException.
        if (pwd.isEmpty())
            return "";

        String H_PWD = bytesToHexString(AESEncrptDecrypt.encrypt(context.getResources().getString(R.string.app_masteriv).getBytes(), //IV bytes
                context.getResources().getString(R.string.app_masterkey).getBytes(),
                // key bytes
                pwd.getBytes("UTF-8")));
        return H_PWD;
    }

    /**
     * Decrypts with the same resource IV and key as encryptPWD, but expects Base64 input rather
     * than the hex that encryptPWD produces. Empty input returns "". Bad Base64 or a failed
     * decryption throws to the caller.
     */
    public String decryptString(String password, Context context) throws Exception {
        if (password.isEmpty())
            return "";
        byte[] dataToDecrypt = Base64.decode(password, Base64.DEFAULT);
        byte[] clearData = AESEncrptDecrypt.decrypt(context.getResources().getString(R.string.app_masteriv).getBytes(), //IV bytes
                context.getResources().getString(R.string.app_masterkey).getBytes(),
                // key bytes
                dataToDecrypt);
        // The plaintext bytes are decoded with the platform default charset.
        String decryptpwd = new String(clearData);
        return decryptpwd;
    }

    /**
     * Returns the current device-local time as text, such as four-digit year, month, day, 24-hour
     * time and milliseconds.
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        String datetime = dateformat.format(c.getTime());
        return datetime;
    }

    /**
     * Wipes every secure preference except the language, IMEI, FCM id, secure key and app-tour
     * flag, which survive logout. Returns false if any step throws.
     */
    public boolean logout(SecurePreferences securePrefs) {

        try {
            // These values must be read before clear(), or they would be lost with everything
            // else.
            String language = securePrefs.getString(SecurePrefConstant.LANGUAGE);
            String imei = securePrefs.getString(SecurePrefConstant.IMEI);
            String fcmId = securePrefs.getString(SecurePrefConstant.FCMID);
            String securekey = securePrefs.getString(SecurePrefConstant.SECUREKEY);
            String apptour = securePrefs.getString(SecurePrefConstant.APPTOUR);
            // If an exception occurs after this clear, some of the kept values may not be restored
            // even though false is returned.
            securePrefs.clear();
            securePrefs.put(SecurePrefConstant.LANGUAGE, language);
            securePrefs.put(SecurePrefConstant.IMEI, imei);
            securePrefs.put(SecurePrefConstant.FCMID, fcmId);
            securePrefs.put(SecurePrefConstant.SECUREKEY, securekey);
            securePrefs.put(SecurePrefConstant.APPTOUR, apptour);
            MyLog.i("logout", "TRUE");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("logout", "FALSE");

            return false;
        }
    }

    /**
     * Reads the stored merchant JSON and reports whether its MerchantType is "1", ignoring case.
     */
    public boolean isCorporate(SecurePreferences securePrefs) {
        try {
            String merchantObjectString = securePrefs.getString(SecurePrefConstant.MERCHANTOBJ);
            Gson gson = new Gson();
            // A missing or unparsable stored object, or a null MerchantType, throws and is caught
            // below, so each such failure gives false.
            MerchantModel merchantModel = gson.fromJson(merchantObjectString, MerchantModel.class);
            MyLog.i("merchantModel", merchantModel.MerchantType);

            if (merchantModel.MerchantType.equalsIgnoreCase("1"))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("merchantModel", "Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * True only for text that parses to a number strictly above 0. "0", "-5" and "abc" give false,
     * and so does "NaN", because NaN > 0 is false. A null string makes parseDouble throw, which is
     * caught and also gives false.
     */
    public boolean checkAmount(String strAmount) {
        try {
            double amount = Double.parseDouble(strAmount);
            if (amount > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Base64-decodes key, decrypts it with the resource IV and key, trims five characters from
     * each end, and uses the remainder as the HMAC-SHA256 key over msg's bytes. The result is 64
     * lowercase hex characters.
     */
    public String getHmac(String msg, String key, Context context) throws Exception {

        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] dataToDecrypt = Base64.decode(key, Base64.DEFAULT);
        byte[] clearData = AESEncrptDecrypt.decrypt(context.getResources().getString(R.string.app_masteriv).getBytes(), //IV bytes
                context.getResources().getString(R.string.app_masterkey).getBytes(),
                // key bytes
                dataToDecrypt);
        String Skey = new String(clearData);
        // Drops the first and last five characters, so a decrypted "abcdeSECRETvwxyz" yields
        // "SECRET". A decrypted string shorter than 10 characters throws
        // StringIndexOutOfBoundsException to the caller.
        String shortenKey = Skey.substring(5, Skey.length() - 5);
        SecretKeySpec secret_key = new SecretKeySpec(shortenKey.getBytes(), "HmacSHA1");
        mac.init(secret_key);
        String hash = bytesToHexString(mac.doFinal(msg.getBytes()));
        return hash;
    }

    /**
     * Works like getHmac, except that the caller supplies the IV and AES key strings, and the
     * whole decrypted key is used without trimming.
     */
    public String getHmac_pay(String msg, String key, String ivSpecString, String keyString) throws Exception {

        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] dataToDecrypt = Base64.decode(key, Base64.DEFAULT);
        byte[] clearData = AESEncrptDecrypt.decrypt(ivSpecString.getBytes(), //IV bytes
                keyString.getBytes(),
                // key bytes
                dataToDecrypt);
        String skey = new String(clearData);
        SecretKeySpec secret_key = new SecretKeySpec(skey.getBytes(), "HmacSHA1");
        mac.init(secret_key);
        String hash = bytesToHexString(mac.doFinal(msg.getBytes()));
        return hash;
    }

    /**
     * Computes HMAC-SHA256 of msg directly with Skey's bytes as the key, with no decryption step.
     * The output is 64 lowercase hex characters.
     */
    public String getHmac_pay_receive(String msg, String Skey) throws Exception {

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(Skey.getBytes(), "HmacSHA1");
        mac.init(secret_key);
        String hash = bytesToHexString(mac.doFinal(msg.getBytes()));
        return hash;

    }

    /**
     * Static, so callers can use it without an instance. The output is always twice as long as the
     * input, and an empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps each byte to 0..255, so each one becomes exactly two
            // lowercase digits: 10 gives "0a" and -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Looks up stringToChange in a JSON array of objects holding sourceText, langCode and
     * translatedText. The first entry that matches both text and language, ignoring case, supplies
     * the result. With no match, it returns the input unchanged.
     */
    public String getString(String stringToChange, String translation, String langCode) {
        JSONObject jsonObject;
        try {
            MyLog.i("translations", translation);
            JSONArray jsonArray = new JSONArray(translation);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // An entry lacking one of these keys throws and stops the scan, so entries after
                // it are never checked.
                if (jsonObject.getString("sourceText").equalsIgnoreCase(stringToChange)) {
                    if (jsonObject.getString("langCode").equalsIgnoreCase(langCode)) {
                        stringToChange = jsonObject.getString("translatedText");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Malformed or null translation data is only logged. Since the loop breaks right after
            // a replacement, any exception leaves the original text as the return value.
            MyLog.i("getString()", e.toString());
        }
        return stringToChange;
    }

    /**
     * Maps a field type name, ignoring case, to its allowed-character string resource. An unknown
     * name returns "", and a null name throws, which is caught, so it also returns "".
     */
    public String getDigitString(String fieldDigits, Context context) {
        String digitString = "";
        try {
            if (fieldDigits.equalsIgnoreCase("AlphaNumericSpecialChar")) {
                digitString = context.getString(R.string.AlphaNumericSpecialChar);
            } else if (fieldDigits.equalsIgnoreCase("AlphaNumeric")) {
                digitString = context.getString(R.string.AlphaNumeric);
            } else if (fieldDigits.equalsIgnoreCase("Alpha")) {
                digitString = context.getString(R.string.Alpha);
            } else if (fieldDigits.equalsIgnoreCase("Numeric")) {
                digitString = context.getString(R.string.Numeric);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i("getDigitString", fieldDigits + " " + digitString);
        return digitString;
    }

    /**
     * Only "Numeric" gets a number keyboard, with the signed flag. All other names, unknown ones
     * and null all get plain text.
     */
    public int getInputType(String fieldDigits) {
        int inputType = InputType.TYPE_CLASS_TEXT;
        try {
            if (fieldDigits.equalsIgnoreCase("AlphaNumericSpecialChar")) {
                inputType = InputType.TYPE_CLASS_TEXT;
            } else if (fieldDigits.equalsIgnoreCase("AlphaNumeric")) {
                inputType = InputType.TYPE_CLASS_TEXT;
            } else if (fieldDigits.equalsIgnoreCase("Alpha")) {
                inputType = InputType.TYPE_CLASS_TEXT;
            } else if (fieldDigits.equalsIgnoreCase("Numeric")) {
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i("getInputType", fieldDigits + " " + InputType.TYPE_CLASS_TEXT);
        return inputType;
    }

    /**
     * Serializes a cancel request that carries only the order reference. If serialization fails,
     * it returns "{}" so callers always get a JSON object.
     */
    public String getCancelOrderRequestObj(String OrderReference) {
        String requestObj = "";
        try {
            CancelOrderRegModel cancelOrderRegModel = new CancelOrderRegModel();
            cancelOrderRegModel.OrderReference = OrderReference;

            Gson gson = new Gson();
            // Gson leaves out null fields by default, so a null OrderReference produces "{}" as
            // well.
            requestObj = gson.toJson(cancelOrderRegModel);
        } catch (Exception e) {
            MyLog.i("getCancelOrderRequestObj()", e.toString());
            requestObj = new JSONObject().toString();
        }
        return requestObj;
    }

    /**
     * Copies each argument into the matching CreateOrderReqModel field and serializes it with
     * Gson. Null arguments are omitted from the JSON, and any failure yields "{}".
     */
    public String getCreateOrderRequestObj(String action, String type,
                                           String mobileNumber, String amount,
                                           String note,
                                           String customerName, String branchID,
                                           String merhchatRef, String orderReference,
                                           String language, String userId, String dialCodeMobileNumber) {
        String requestObj = "";
        try {
            CreateOrderReqModel createOrderReqModel = new CreateOrderReqModel();
            createOrderReqModel.Action = action;
            createOrderReqModel.Type = type;
            createOrderReqModel.MobileNumber = mobileNumber;
            createOrderReqModel.Amount = amount;
            createOrderReqModel.Note = note;
            createOrderReqModel.CustomerName = customerName;
            createOrderReqModel.BranchID = branchID;
            createOrderReqModel.MerhchatRef = merhchatRef;
            createOrderReqModel.OrderReference = orderReference;
            createOrderReqModel.Language = language;
            createOrderReqModel.userId = userId;
            createOrderReqModel.DialCodeMobileNumber = dialCodeMobileNumber;

            Gson gson = new Gson();
            requestObj = gson.toJson(createOrderReqModel);
        } catch (Exception e) {
            MyLog.i("getCreateOrderRequestObj()", e.toString());
            requestObj = new JSONObject().toString();
        }
        return requestObj;
    }

    /**
     * Builds the order-list query body in the same way: one field per argument, nulls omitted by
     * Gson, and "{}" on failure.
     */
    public String getOrdersRequestObj(String type, String orderType, String counter, String mobileNumber, String paymentRef,
                                      String startDate, String endDate, String isInvoice, String merchantId, String userId,
                                      String isRefunded, String isSettled) {
        String requestObj = "";
        try {
            GetOrdersReqModel getOrdersReqModel = new GetOrdersReqModel();
            getOrdersReqModel.Type = type;
            getOrdersReqModel.OrderType = orderType;
            getOrdersReqModel.Counter = counter;
            getOrdersReqModel.MobileNumber = mobileNumber;
            getOrdersReqModel.PaymentRef = paymentRef;
            getOrdersReqModel.StartDate = startDate;
            getOrdersReqModel.EndDate = endDate;
            getOrdersReqModel.IsInvoice = isInvoice;
            getOrdersReqModel.MerchantId = merchantId;
            getOrdersReqModel.userId = userId;
            getOrdersReqModel.isRefunded = isRefunded;
            getOrdersReqModel.isSettled = isSettled;

            Gson gson = new Gson();
            requestObj = gson.toJson(getOrdersReqModel);
        } catch (Exception e) {
            MyLog.i("getOrdersRequestObj()", e.toString());
            requestObj = new JSONObject().toString();
        }
        return requestObj;
    }

    /**
     * Converts a payment label to its order type, ignoring case: "qr payment" gives "Qr".
     * Unmatched labels are returned as given, and a null label returns null after the caught
     * exception.
     */
    public String getOrderType(String orderType) {
        try {
            if (orderType.equalsIgnoreCase("Order Payment"))
                return "Order";
            else if (orderType.equalsIgnoreCase("QR Payment"))
                return "Qr";
            else if (orderType.equalsIgnoreCase("Link Payment"))
                return "Link";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderType;
    }

    /**
     * Chooses the tunnel code from the first two digits of a number written without country code
     * or leading zero. "771234567" gives the first code, while "0771234567" and "256771234567"
     * give "". Prefixes not listed also give "", and null is caught and gives "".
     */
    public String getTunnel(String mobileNumber) {
        String tunnel = "";
        try {
            if (mobileNumber.startsWith("77") || mobileNumber.startsWith("78"))
                tunnel = "UGMTNMOMOB";
            else if (mobileNumber.startsWith("70") || mobileNumber.startsWith("75"))
                tunnel = "UGAIRTELMOB";
            else if (mobileNumber.startsWith("79"))
                tunnel = "UGAFRICELLMOB";
            else if (mobileNumber.startsWith("71"))
                tunnel = "UGUTLMOB";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tunnel;
    }

    /**
     * Serializes credentials, type and year for the merchant-detail call. Null fields are omitted,
     * and "{}" is returned on failure.
     */
    public String getMerchantDetailRequestObj(String username, String password,
                                              String type, String year) {
        String requestObj = "";
        try {
            GetMerchantDetailReqModel getMerchantDetailReqModel = new GetMerchantDetailReqModel();
            getMerchantDetailReqModel.username = username;
            getMerchantDetailReqModel.password = password;
            getMerchantDetailReqModel.Type = type;
            getMerchantDetailReqModel.Year = year;

            Gson gson = new Gson();
            requestObj = gson.toJson(getMerchantDetailReqModel);
        } catch (Exception e) {
            MyLog.i("getMerchantDetailRequestObj()", e.toString());
            requestObj = new JSONObject().toString();
        }
        return requestObj;
    }

    /**
     * Serializes email, mobile and user id for the profile call. Nulls are omitted, and "{}" is
     * returned on failure.
     */
    public String getProfileInfoRequestObj(String email, String mobile, String userid) {
        String requestObj = "";
        try {
            GetProfileInfoReqModel getProfileInfoReqModel = new GetProfileInfoReqModel();
            getProfileInfoReqModel.email = email;
            getProfileInfoReqModel.mobile = mobile;
            getProfileInfoReqModel.userid = userid;

            Gson gson = new Gson();
            requestObj = gson.toJson(getProfileInfoReqModel);
        } catch (Exception e) {
            MyLog.i("getProfileInfoRequestObj()", e.toString());
            requestObj = new JSONObject().toString();
        }
        return requestObj;
    }

    /**
     * Rebuilds the full country-to-Arabic JSON map on every call and looks up countryName exactly,
     * with case and spacing mattering. Names not in the map come back unchanged. Some keys map to
     * the English placeholder "Not Available" or "NotAvailable", and those placeholders are
     * returned as they are.
     */
    public String getCountryNameInArabic(String countryName) {
        try {
            JSONObject COUNTRY_MAP = new JSONObject("{\n" +
                    "\t\"Afghanistan\": \"\u0623\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Albania\": \"\u0623\u0644\u0628\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Algeria\": \"\u0627\u0644\u062c\u0632\u0627\u0626\u0631\",\n" +
                    "\t\"American Samoa\": \"\u0633\u0627\u0645\u0648\u0627-\u0627\u0644\u0623\u0645\u0631\u064a\u0643\u064a\",\n" +
                    "\t\"Andorra\": \"\u0623\u0646\u062f\u0648\u0631\u0627\",\n" +
                    "\t\"Angola\": \"\u0623\u0646\u063a\u0648\u0644\u0627\",\n" +
                    "\t\"Anguilla\": \"\u0623\u0646\u063a\u0648\u064a\u0644\u0627\",\n" +
                    "\t\"Antarctica\": \"\u0623\u0646\u062a\u0627\u0631\u0643\u062a\u064a\u0643\u0627\",\n" +
                    "\t\"Antigua and Barbuda\": \"\u0623\u0646\u062a\u064a\u063a\u0648\u0627 \u0648\u0628\u0631\u0628\u0648\u062f\u0627\",\n" +
                    "\t\"Argentina\": \"\u0627\u0644\u0623\u0631\u062c\u0646\u062a\u064a\u0646\",\n" +
                    "\t\"Armenia\": \"\u0623\u0631\u0645\u064a\u0646\u064a\u0627\",\n" +
                    "\t\"Aruba\": \"\u0623\u0631\u0648\u0628\u0647\",\n" +
                    "\t\"Australia\": \"\u0623\u0633\u062a\u0631\u0627\u0644\u064a\u0627\",\n" +
                    "\t\"Austria\": \"\u0627\u0644\u0646\u0645\u0633\u0627\",\n" +
                    "\t\"Azerbaijan\": \"\u0623\u0630\u0631\u0628\u064a\u062c\u0627\u0646\",\n" +
                    "\t\"Bahamas\": \"\u0627\u0644\u0628\u0627\u0647\u0627\u0645\u0627\u0633\",\n" +
                    "\t\"Bahrain\": \"\u0627\u0644\u0628\u062d\u0631\u064a\u0646\",\n" +
                    "\t\"Bangladesh\": \"\u0628\u0646\u063a\u0644\u0627\u062f\u064a\u0634\",\n" +
                    "\t\"Barbados\": \"\u0628\u0631\u0628\u0627\u062f\u0648\u0633\",\n" +
                    "\t\"Belarus\": \"\u0631\u0648\u0633\u064a\u0627 \u0627\u0644\u0628\u064a\u0636\u0627\u0621\",\n" +
                    "\t\"Belgium\": \"\u0628\u0644\u062c\u064a\u0643\u0627\",\n" +
                    "\t\"Belize\": \"\u0628\u064a\u0644\u064a\u0632\",\n" +
                    "\t\"Benin\": \"\u0628\u0646\u064a\u0646\",\n" +
                    "\t\"Bermuda\": \"\u062c\u0632\u0631 \u0628\u0631\u0645\u0648\u062f\u0627\",\n" +
                    "\t\"Bhutan\": \"\u0628\u0648\u062a\u0627\u0646\",\n" +
                    "\t\"Bolivia\": \"\u0628\u0648\u0644\u064a\u0641\u064a\u0627\",\n" +
                    "\t\"Bosnia and Herzegovina\": \"\u0627\u0644\u0628\u0648\u0633\u0646\u0629 \u0648 \u0627\u0644\u0647\u0631\u0633\u0643\",\n" +
                    "\t\"Botswana\": \"\u0628\u0648\u062a\u0633\u0648\u0627\u0646\u0627\",\n" +
                    "\t\"Brazil\": \"\u0627\u0644\u0628\u0631\u0627\u0632\u064a\u0644\",\n" +
                    "\t\"Brunei Darussalam\": \"\u0628\u0631\u0648\u0646\u064a\",\n" +
                    "\t\"Bulgaria\": \"\u0628\u0644\u063a\u0627\u0631\u064a\u0627\",\n" +
                    "\t\"Burkina Faso\": \"\u0628\u0648\u0631\u0643\u064a\u0646\u0627 \u0641\u0627\u0633\u0648\",\n" +
                    "\t\"Burundi\": \"\u0628\u0648\u0631\u0648\u0646\u062f\u064a\",\n" +
                    "\t\"Cambodia\": \"\u0643\u0645\u0628\u0648\u062f\u064a\u0627\",\n" +
                    "\t\"Cameroon\": \"\u0643\u0627\u0645\u064a\u0631\u0648\u0646\",\n" +
                    "\t\"Canada\": \"\u0643\u0646\u062f\u0627\",\n" +
                    "\t\"Cape Verde\": \"\u0627\u0644\u0631\u0623\u0633 \u0627\u0644\u0623\u062e\u0636\u0631\",\n" +
                    "\t\"Cayman Islands\": \"Not Available\",\n" +
                    "\t\"Central African Republic\": \"\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0623\u0641\u0631\u064a\u0642\u064a\u0627 \u0627\u0644\u0648\u0633\u0637\u0649\",\n" +
                    "\t\"Chad\": \"\u062a\u0634\u0627\u062f\",\n" +
                    "\t\"Chile\": \"\u0634\u064a\u0644\u064a\",\n" +
                    "\t\"China\": \"\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u0635\u064a\u0646 \u0627\u0644\u0634\u0639\u0628\u064a\u0629\",\n" +
                    "\t\"Colombia\": \"\u0643\u0648\u0644\u0648\u0645\u0628\u064a\u0627\",\n" +
                    "\t\"Comoros\": \"\u062c\u0632\u0631 \u0627\u0644\u0642\u0645\u0631\",\n" +
                    "\t\"Democratic Republic\": \"\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u0643\u0648\u0646\u063a\u0648 \u0627\u0644\u062f\u064a\u0645\u0642\u0631\u0627\u0637\u064a\u0629\",\n" +
                    "\t\"of the Congo (Kinshasa)\": \"Not Available\",\n" +
                    "\t\"Congo, Republic of (Brazzaville)\": \"\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u0643\u0648\u0646\u063a\u0648\",\n" +
                    "\t\"Cook Islands\": \"\u062c\u0632\u0631 \u0643\u0648\u0643\",\n" +
                    "\t\"Costa Rica\": \"\u0643\u0648\u0633\u062a\u0627\u0631\u064a\u0643\u0627\",\n" +
                    "\t\"Cote dIvoire\": \"\u0633\u0627\u062d\u0644\u0627\u0644\u0639\u0627\u062c\",\n" +
                    "\t\"Croatia\": \"\u0643\u0631\u0648\u0627\u062a\u064a\u0627\",\n" +
                    "\t\"Cuba\": \"\u0643\u0648\u0628\u0627\",\n" +
                    "\t\"Cyprus\": \"\u0642\u0628\u0631\u0635\",\n" +
                    "\t\"Czech Republic\": \"\u0627\u0644\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u062a\u0634\u064a\u0643\u064a\u0629\",\n" +
                    "\t\"Denmark\": \"\u0627\u0644\u062f\u0627\u0646\u0645\u0627\u0631\u0643\",\n" +
                    "\t\"Djibouti\": \"\u062c\u064a\u0628\u0648\u062a\u064a\",\n" +
                    "\t\"Dominica\": \"\u062f\u0648\u0645\u064a\u0646\u064a\u0643\u0627\",\n" +
                    "\t\"Dominican Republic\": \"\u0627\u0644\u062c\u0645\u0647\u0648\u0631\u064a\u0629\u0627\u0644\u062f\u0648\u0645\u064a\u0646\u064a\u0643\u064a\u0629\",\n" +
                    "\t\"East Timor Timor-Leste\": \"\u062a\u064a\u0645\u0648\u0631\u0627\u0644\u0634\u0631\u0642\u064a\u0629\",\n" +
                    "\t\"Ecuador\": \"\u0625\u0643\u0648\u0627\u062f\u0648\u0631\",\n" +
                    "\t\"Egypt\": \"\u0645\u0635\u0631\",\n" +
                    "\t\"El Salvador\": \"\u0625\u0644\u0633\u0644\u0641\u0627\u062f\u0648\u0631\",\n" +
                    "\t\"Equatorial Guinea\": \"\u063a\u064a\u0646\u064a\u0627 \u0627\u0644\u0625\u0633\u062a\u0648\u0627\u0626\u064a\u0629\",\n" +
                    "\t\"Eritrea\": \"\u0625\u0631\u064a\u062a\u0631\u064a\u0627\",\n" +
                    "\t\"Estonia\": \"\u0627\u0633\u062a\u0648\u0646\u064a\u0627\",\n" +
                    "\t\"Ethiopia\": \"\u0623\u062b\u064a\u0648\u0628\u064a\u0627\",\n" +
                    "\t\"Falkland Islands\": \"NotAvailable\",\n" +
                    "\t\"FaroeIslands\": \"\u062c\u0632\u0631\u0641\u0627\u0631\u0648\",\n" +
                    "\t\"Fiji\": \"\u0641\u064a\u062c\u064a\",\n" +
                    "\t\"Finland\": \"\u0641\u0646\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"France\": \"\u0641\u0631\u0646\u0633\u0627\",\n" +
                    "\t\"FrenchGuiana\": \"\u063a\u0648\u064a\u0627\u0646\u0627\u0627\u0644\u0641\u0631\u0646\u0633\u064a\u0629\",\n" +
                    "\t\"FrenchPolynesia\": \"\u0628\u0648\u0644\u064a\u0646\u064a\u0632\u064a\u0627\u0627\u0644\u0641\u0631\u0646\u0633\u064a\u0629\",\n" +
                    "\t\"Gabon\": \"\u0627\u0644\u063a\u0627\u0628\u0648\u0646\",\n" +
                    "\t\"Gambia\": \"\u063a\u0627\u0645\u0628\u064a\u0627\",\n" +
                    "\t\"Georgia\": \"\u062c\u064a\u0648\u0631\u062c\u064a\u0627\",\n" +
                    "\t\"Germany\": \"\u0623\u0644\u0645\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Ghana\": \"\u063a\u0627\u0646\u0627\",\n" +
                    "\t\"Gibraltar\": \"\u062c\u0628\u0644 \u0637\u0627\u0631\u0642\",\n" +
                    "\t\"Greece\": \"\u0627\u0644\u064a\u0648\u0646\u0627\u0646\",\n" +
                    "\t\"Greenland\": \"\u062c\u0631\u064a\u0646 \u0644\u0627\u0646\u062f\",\n" +
                    "\t\"Grenada\": \"\u063a\u0631\u064a\u0646\u0627\u062f\u0627\",\n" +
                    "\t\"Guadeloupe\": \"\u062c\u0632\u0631\u062c\u0648\u0627\u062f\u0644\u0648\u0628\",\n" +
                    "\t\"Guam\": \"\u062c\u0648\u0627\u0645\",\n" +
                    "\t\"Guatemala\": \"\u063a\u0648\u0627\u062a\u064a\u0645\u0627\u0644\",\n" +
                    "\t\"Guinea\": \"\u063a\u064a\u0646\u064a\u0627\",\n" +
                    "\t\"Guinea-Bissau\": \"\u063a\u064a\u0646\u064a\u0627-\u0628\u064a\u0633\u0627\u0648\",\n" +
                    "\t\"Guyana\": \"\u063a\u064a\u0627\u0646\u0627\",\n" +
                    "\t\"Haiti\": \"\u0647\u0627\u064a\u062a\u064a\",\n" +
                    "\t\"Honduras\": \"\u0647\u0646\u062f\u0648\u0631\u0627\u0633\",\n" +
                    "\t\"HongKong\": \"\u0647\u0648\u0646\u063a\u0643\u0648\u0646\u063a\",\n" +
                    "\t\"Hungary\": \"\u0627\u0644\u0645\u062c\u0631\",\n" +
                    "\t\"Iceland\": \"\u0622\u064a\u0633\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"India\": \"\u0627\u0644\u0647\u0646\u062f\",\n" +
                    "\t\"Indonesia\": \"\u0623\u0646\u062f\u0648\u0646\u064a\u0633\u064a\u0627\",\n" +
                    "\t\"Iran\": \"\u0625\u064a\u0631\u0627\u0646\",\n" +
                    "\t\"Iraq\": \"\u0627\u0644\u0639\u0631\u0627\u0642\",\n" +
                    "\t\"Ireland\": \"\u0625\u064a\u0631\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"Israel\": \"\u0625\u0633\u0631\u0627\u0626\u064a\u0644\",\n" +
                    "\t\"Italy\": \"\u0625\u064a\u0637\u0627\u0644\u064a\u0627\",\n" +
                    "\t\"Jamaica\": \"\u062c\u0645\u0627\u064a\u0643\u0627\",\n" +
                    "\t\"Japan\": \"\u0627\u0644\u064a\u0627\u0628\u0627\u0646\",\n" +
                    "\t\"Jordan\": \"\u0627\u0644\u0623\u0631\u062f\u0646\",\n" +
                    "\t\"Kazakhstan\": \"\u0643\u0627\u0632\u0627\u062e\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Kenya\": \"\u0643\u064a\u0646\u064a\u0627\",\n" +
                    "\t\"Kiribati\": \"\u0643\u064a\u0631\u064a\u0628\u0627\u062a\u064a\",\n" +
                    "\t\"Korea, (NorthKorea)\": \"\u0643\u0648\u0631\u064a\u0627\u0627\u0644\u0634\u0645\u0627\u0644\u064a\u0629\",\n" +
                    "\t\"Korea, (SouthKorea)\": \"\u0643\u0648\u0631\u064a\u0627\u0627\u0644\u062c\u0646\u0648\u0628\u064a\u0629\",\n" +
                    "\t\"Kuwait\": \"\u0627\u0644\u0643\u0648\u064a\u062a\",\n" +
                    "\t\"Kyrgyzstan\": \"\u0642\u064a\u0631\u063a\u064a\u0632\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Lao, PDR\": \"\u0644\u0627\u0648\u0633\",\n" +
                    "\t\"Latvia\": \"\u0644\u0627\u062a\u0641\u064a\u0627\",\n" +
                    "\t\"Lebanon\": \"\u0644\u0628\u0646\u0627\u0646\",\n" +
                    "\t\"Lesotho\": \"\u0644\u064a\u0633\u0648\u062a\u0648\",\n" +
                    "\t\"Liberia\": \"\u0644\u064a\u0628\u064a\u0631\u064a\u0627\",\n" +
                    "\t\"Libya\": \"\u0644\u064a\u0628\u064a\u0627\",\n" +
                    "\t\"Liechtenstein\": \"\u0644\u064a\u062e\u062a\u0646\u0634\u062a\u064a\u0646\",\n" +
                    "\t\"Lithuania\": \"\u0644\u062a\u0648\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Luxembourg\": \"\u0644\u0648\u0643\u0633\u0645\u0628\u0648\u0631\u063a\",\n" +
                    "\t\"Macao\": \"\u0645\u0627\u0643\u0627\u0648\",\n" +
                    "\t\"Macedonia, Rep.of\": \"\u0645\u0642\u062f\u0648\u0646\u064a\u0627\",\n" +
                    "\t\"Madagascar\": \"\u0645\u062f\u063a\u0634\u0642\u0631\",\n" +
                    "\t\"Malawi\": \"\u0645\u0627\u0644\u0627\u0648\u064a\",\n" +
                    "\t\"Malaysia\": \"\u0645\u0627\u0644\u064a\u0632\u064a\u0627\",\n" +
                    "\t\"Maldives\": \"\u0627\u0644\u0645\u0627\u0644\u062f\u064a\u0641\",\n" +
                    "\t\"Mali\": \"\u0645\u0627\u0644\u064a\",\n" +
                    "\t\"Malta\": \"\u0645\u0627\u0644\u0637\u0627\",\n" +
                    "\t\"MarshallIslands\": \"\u062c\u0632\u0631\u0645\u0627\u0631\u0634\u0627\u0644\",\n" +
                    "\t\"Martinique\": \"\u0645\u0627\u0631\u062a\u064a\u0646\u064a\u0643\",\n" +
                    "\t\"Mauritania\": \"\u0645\u0648\u0631\u064a\u062a\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Mauritius\": \"\u0645\u0648\u0631\u064a\u0634\u064a\u0648\u0633\",\n" +
                    "\t\"Mexico\": \"\u0627\u0644\u0645\u0643\u0633\u064a\u0643\",\n" +
                    "\t\"Micronesia\": \"\u0645\u0627\u064a\u0643\u0631\u0648\u0646\u064a\u0632\u064a\u0627\",\n" +
                    "\t\"Moldova\": \"\u0645\u0648\u0644\u062f\u0627\u0641\u064a\u0627\",\n" +
                    "\t\"Monaco\": \"\u0645\u0648\u0646\u0627\u0643\u0648\",\n" +
                    "\t\"Mongolia\": \"\u0645\u0646\u063a\u0648\u0644\u064a\u0627\",\n" +
                    "\t\"Montenegro\": \"\u0627\u0644\u062c\u0628\u0644 \u0627\u0644\u0623\u0633\u0648\u062f\",\n" +
                    "\t\"Montserrat\": \"\u0645\u0648\u0646\u062a\u0633\u064a\u0631\u0627\u062a\",\n" +
                    "\t\"Morocco\": \"\u0627\u0644\u0645\u063a\u0631\u0628\",\n" +
                    "\t\"Mozambique\": \"\u0645\u0648\u0632\u0645\u0628\u064a\u0642\",\n" +
                    "\t\"Namibia\": \"\u0646\u0627\u0645\u064a\u0628\u064a\u0627\",\n" +
                    "\t\"Nauru\": \"\u0646\u0648\u0631\u0648\",\n" +
                    "\t\"Nepal\": \"\u0646\u064a\u0628\u0627\u0644\",\n" +
                    "\t\"Netherlands\": \"\u0647\u0648\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"Netherlands Antilles\": \"\u062c\u0632\u0631 \u0627\u0644\u0623\u0646\u062a\u064a\u0644\u0627 \u0627\u0644\u0647\u0648\u0644\u0646\u062f\u064a\u0629\",\n" +
                    "\t\"NewCaledonia\": \"\u0643\u0627\u0644\u064a\u062f\u0648\u0646\u064a\u0627\u0627\u0644\u062c\u062f\u064a\u062f\u0629\",\n" +
                    "\t\"NewZealand\": \"\u0646\u064a\u0648\u0632\u064a\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"Nicaragua\": \"\u0646\u064a\u0643\u0627\u0631\u0627\u062c\u0648\u0627\",\n" +
                    "\t\"Niger\": \"\u0627\u0644\u0646\u064a\u062c\u0631\",\n" +
                    "\t\"Nigeria\": \"\u0646\u064a\u062c\u064a\u0631\u064a\u0627\",\n" +
                    "\t\"Niue\": \"\u0646\u064a\",\n" +
                    "\t\"Northern Mariana Islands\": \"\u062c\u0632\u0631\u0645\u0627\u0631\u064a\u0627\u0646\u0627\u0627\u0644\u0634\u0645\u0627\u0644\u064a\u0629\",\n" +
                    "\t\"Norway\": \"\u0627\u0644\u0646\u0631\u0648\u064a\u062c\",\n" +
                    "\t\"Oman\": \"\u0639\u064f\u0645\u0627\u0646\",\n" +
                    "\t\"Pakistan\": \"\u0628\u0627\u0643\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Palau\": \"\u0628\u0627\u0644\u0627\u0648\",\n" +
                    "\t\"Palestine\": \"\u0641\u0644\u0633\u0637\u064a\u0646\",\n" +
                    "\t\"Panama\": \"\u0628\u0646\u0645\u0627\",\n" +
                    "\t\"Papua New Guinea\": \"\u0628\u0627\u0628\u0648\u0627 \u063a\u064a\u0646\u064a\u0627 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\",\n" +
                    "\t\"Paraguay\": \"\u0628\u0627\u0631\u0627\u063a\u0648\u0627\u064a\",\n" +
                    "\t\"Peru\": \"\u0628\u064a\u0631\u0648\",\n" +
                    "\t\"Philippines\": \"\u0627\u0644\u0641\u0644\u064a\u0628\u064a\u0646\",\n" +
                    "\t\"Poland\": \"\u0628\u0648\u0644\u0648\u0646\u064a\u0627\",\n" +
                    "\t\"Portugal\": \"\u0627\u0644\u0628\u0631\u062a\u063a\u0627\u0644\",\n" +
                    "\t\"PuertoRico\": \"\u0628\u0648\u0631\u062a\u0648\u0631\u064a\u0643\u0648\",\n" +
                    "\t\"Qatar\": \"\u0642\u0637\u0631\",\n" +
                    "\t\"Reunion Island\": \"\u0631\u064a\u0648\u0646\u064a\u0648\u0646\",\n" +
                    "\t\"Romania\": \"\u0631\u0648\u0645\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Russia\": \"\u0631\u0648\u0633\u064a\u0627\",\n" +
                    "\t\"Rwanda\": \"\u0631\u0648\u0627\u0646\u062f\u0627\",\n" +
                    "\t\"SaintKittsandNevis\": \"\u0633\u0627\u0646\u062a\u0643\u064a\u062a\u0633\u0648\u0646\u064a\u0641\u0633\",\n" +
                    "\t\"SaintLucia\": \"\u0633\u0627\u0646\u062a\u0644\u0648\u0633\u064a\u0627\",\n" +
                    "\t\"SaintVincentandthe\": \"\u0633\u0627\u0646\u062a\u0641\u0646\u0633\u0646\u062a\u0648\u062c\u0632\u0631\u063a\u0631\u064a\u0646\u0627\u062f\u064a\u0646\",\n" +
                    "\t\"Grenadines\": \"NotAvailable\",\n" +
                    "\t\"Samoa\": \"\u0627\u0644\u0645\u0646\u0627\u0637\u0642\",\n" +
                    "\t\"SanMarino\": \"\u0633\u0627\u0646\u0645\u0627\u0631\u064a\u0646\u0648\",\n" +
                    "\t\"Sao Tome and Pr\u00edncipe\": \"\u0633\u0627\u0648\u062a\u0648\u0645\u064a\u0648\u0628\u0631\u064a\u0646\u0633\u064a\u0628\u064a\",\n" +
                    "\t\"Saudi Arabia\": \"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629\",\n" +
                    "\t\"Senegal\": \"\u0627\u0644\u0633\u0646\u063a\u0627\u0644\",\n" +
                    "\t\"Serbia\": \"\u062c\u0645\u0647\u0648\u0631\u064a\u0629\u0635\u0631\u0628\u064a\u0627\",\n" +
                    "\t\"Seychelles\": \"\u0633\u064a\u0634\u064a\u0644\",\n" +
                    "\t\"SierraLeone\": \"\u0633\u064a\u0631\u0627\u0644\u064a\u0648\u0646\",\n" +
                    "\t\"Singapore\": \"\u0633\u0646\u063a\u0627\u0641\u0648\u0631\u0629\",\n" +
                    "\t\"Slovakia\": \"\u0633\u0644\u0648\u0641\u0627\u0643\u064a\u0627\",\n" +
                    "\t\"Slovenia\": \"\u0633\u0644\u0648\u0641\u064a\u0646\u064a\u0627\",\n" +
                    "\t\"Solomon Islands\": \"\u062c\u0632\u0631 \u0633\u0644\u064a\u0645\u0627\u0646\",\n" +
                    "\t\"Somalia\": \"\u0627\u0644\u0635\u0648\u0645\u0627\u0644\",\n" +
                    "\t\"South Africa\": \"\u062c\u0646\u0648\u0628 \u0623\u0641\u0631\u064a\u0642\u064a\u0627\",\n" +
                    "\t\"Spain\": \"\u0625\u0633\u0628\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"SriLanka\": \"\u0633\u0631\u064a\u0644\u0627\u0646\u0643\u0627\",\n" +
                    "\t\"Sudan\": \"\u0627\u0644\u0633\u0648\u062f\u0627\u0646\",\n" +
                    "\t\"Suriname\": \"\u0633\u0648\u0631\u064a\u0646\u0627\u0645\",\n" +
                    "\t\"Swaziland\": \"\u0633\u0648\u0627\u0632\u064a\u0644\u0646\u062f\",\n" +
                    "\t\"Sweden\": \"\u0627\u0644\u0633\u0648\u064a\u062f\",\n" +
                    "\t\"Switzerland\": \"\u0633\u0648\u064a\u0633\u0631\u0627\",\n" +
                    "\t\"Syria\": \"\u0633\u0648\u0631\u064a\u0627\",\n" +
                    "\t\"Taiwan\": \"\u062a\u0627\u064a\u0648\u0627\u0646\",\n" +
                    "\t\"Tajikistan\": \"\u0637\u0627\u062c\u064a\u0643\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Tanzania\": \"\u062a\u0646\u0632\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"Thailand\": \"\u062a\u0627\u064a\u0644\u0646\u062f\u0627\",\n" +
                    "\t\"Tibet\": \"\u062a\u0628\u062a\",\n" +
                    "\t\"Timor-Leste(EastTimor)\": \"\u062a\u064a\u0645\u0648\u0631\u0627\u0644\u0634\u0631\u0642\u064a\u0629\",\n" +
                    "\t\"Togo\": \"\u062a\u0648\u063a\u0648\",\n" +
                    "\t\"Tokelau\": \"NotAvailable\",\n" +
                    "\t\"Tonga\": \"\u062a\u0648\u0646\u063a\u0627\",\n" +
                    "\t\"Trinidad and Tobago\": \"\u062a\u0631\u064a\u0646\u064a\u062f\u0627\u062f\u0648\u062a\u0648\u0628\u0627\u063a\u0648\",\n" +
                    "\t\"Tunisia\": \"\u062a\u0648\u0646\u0633\",\n" +
                    "\t\"Turkey\": \"\u062a\u0631\u0643\u064a\u0627\",\n" +
                    "\t\"Turkmenistan\": \"\u062a\u0631\u0643\u0645\u0627\u0646\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Tuvalu\": \"\u062a\u0648\u0641\u0627\u0644\u0648\",\n" +
                    "\t\"Uganda\": \"\u0623\u0648\u063a\u0646\u062f\u0627\",\n" +
                    "\t\"Ukraine\": \"\u0623\u0648\u0643\u0631\u0627\u0646\u064a\u0627\",\n" +
                    "\t\"United Arab Emirates\": \"\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629\",\n" +
                    "\t\"United Kingdom\": \"\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629\",\n" +
                    "\t\"United States\": \"\u0627\u0644\u0648\u0644\u0627\u064a\u0627\u062a \u0627\u0644\u0645\u062a\u062d\u062f\u0629\",\n" +
                    "\t\"Uruguay\": \"\u0623\u0648\u0631\u063a\u0648\u0627\u064a\",\n" +
                    "\t\"Uzbekistan\": \"\u0623\u0648\u0632\u0628\u0627\u0643\u0633\u062a\u0627\u0646\",\n" +
                    "\t\"Vanuatu\": \"\u0641\u0627\u0646\u0648\u0627\u062a\u0648\",\n" +
                    "\t\"VaticanCityState\": \"\u0627\u0644\u0641\u0627\u062a\u064a\u0643\u0627\u0646\",\n" +
                    "\t\"Venezuela\": \"\u0641\u0646\u0632\u0648\u064a\u0644\u0627\",\n" +
                    "\t\"Vietnam\": \"\u0641\u064a\u062a\u0646\u0627\u0645\",\n" +
                    "\t\"VirginIslands(British)\": \"\u0627\u0644\u062c\u0632\u0631\u0627\u0644\u0639\u0630\u0631\u0627\u0621\u0627\u0644\u0628\u0631\u064a\u0637\u0627\u0646\u064a\u0629\",\n" +
                    "\t\"VirginIslands(U.S.)\": \"\u0627\u0644\u062c\u0632\u0631\u0627\u0644\u0639\u0630\u0631\u0627\u0621\u0627\u0644\u0623\u0645\u0631\u064a\u0643\u064a\",\n" +
                    "\t\"Wallisand\": \"\u0648\u0627\u0644\u0633\u0648\u0641\u0648\u062a\u0648\u0646\u0627\",\n" +
                    "\t\"FutunaIslands\": \"NotAvailable\",\n" +
                    "\t\"WesternSahara\": \"\u0627\u0644\u0635\u062d\u0631\u0627\u0621\u0627\u0644\u063a\u0631\u0628\u064a\u0629\",\n" +
                    "\t\"Yemen\": \"\u0627\u0644\u064a\u0645\u0646\",\n" +
                    "\t\"Zambia\": \"\u0632\u0627\u0645\u0628\u064a\u0627\",\n" +
                    "\t\"Zimbabwe\": \"\u0632\u0645\u0628\u0627\u0628\u0648\u064a\"\n" +
                    "}");

            // JSONObject lookups are case-sensitive, so "uganda" misses the "Uganda" key and falls
            // back to the input.
            return COUNTRY_MAP.has(countryName) ? COUNTRY_MAP.getString(countryName) : countryName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryName;
    }
}

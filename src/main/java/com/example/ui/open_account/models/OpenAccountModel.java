/*
 * Holds the answers of an account-opening flow in one shared instance: a map of per-step caches,
 * flags such as joint, domestic, margin, option and IRA, and assorted string fields. openAccount
 * serializes the whole map with Gson and posts it to a URL built from openAccountURL.
 * putImageBytes decodes Base64 images saved in SharedPreferences and packs them into one
 * length-prefixed buffer, which uploadFile then posts; for a non-domestic flow, putImageBytes has
 * to run first or there is nothing to send. Both network calls run on a background task and report
 * back through openAccountHandler. The country and translate helpers convert between codes,
 * localized names and English strings, using maps built from resources on first use.
 */
package com.example.ui.open_account.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.example.R;
import com.example.util.Convert;
import com.example.util.MyHttpClient;
import com.example.util.SystemInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A lazily created singleton: state survives across screens until clearModel drops the static
 * reference, after which getModel starts a fresh instance with default fields. Code that kept the
 * old reference still sees the old state.
 */
public class OpenAccountModel {

    /**
     * The shared instance, created by getModel and reset to null by clearModel.
     */
    private static OpenAccountModel model;
    /**
     * Step caches keyed by name, with values that getCache casts to nested maps. It is created on
     * first getData or addData as a Hashtable, which throws NullPointerException on a null key or
     * value.
     */
    private Map<String,Object> data;

    /**
     * Used as a direct prefix of "APPAccountSetup/...", so it needs a trailing slash; with the
     * default "" the request URL is relative and cannot be executed.
     */
    private String openAccountURL = "";
    private String dob;
    private boolean isJoint;
    /**
     * Chooses the dom query value in both requests and decides whether putImageBytes packs images
     * at all.
     */
    private boolean isDomestic;
    private boolean isMargin;
    private String country;

    private boolean isOption;

    private boolean isIRA;
    private String iraType;

    /**
     * Code-to-name maps for zh-tw and zh-cn, each left empty until the first lookup in that
     * language fills it.
     */
    private HashMap<String, String> countriesTW = new HashMap<>();
    private HashMap<String, String> countriesCN = new HashMap<>();

    /**
     * Payload posted by uploadFile: the packed buffer from putImageBytes when non-domestic,
     * replaced by an empty array when domestic.
     */
    private byte[] headBody;

    /**
     * Decoded images in upload order; putImageBytes clears and refills it on every call.
     */
    private ArrayList<byte[]> bytes = new ArrayList<>();

    /**
     * Plain values stored and returned by the getter/setter pairs below; nothing else in this
     * class reads them.
     */
    private String employedCCP, jointEmployedCCP, trustedContactCCP, phoneCCP,jointPhoneCCP,alterPhoneCCP,jointAlterPhoneCCP;




    /**
     * Builds the instance on the first call and returns that same one until clearModel resets the
     * static field.
     */
    public static OpenAccountModel getModel() {
        if (model == null) {
            model = new OpenAccountModel();
        }
        return model;
    }
    /**
     * Private so that instances only come from getModel.
     */
    private OpenAccountModel() {
    }

    public void setOpenAccountURL(String openAccountURL) {
        this.openAccountURL = openAccountURL;
    }

    public String getOpenAccountURL() {
        return openAccountURL;
    }

    /**
     * Pairs the "code" of the i-th element of the raw countries JSON array with the i-th entry of
     * the non_us_countries string array, so both resources must list countries in the same order.
     * The string array needs at least as many entries as the JSON array, because an index past its
     * end is not caught here. US is put on its own before the loop. On IOException or
     * JSONException the trace is printed and the map keeps whatever entries were added so far.
     */
    private void createTWCountryMap(Context context){
        countriesTW.put("US","美國");
        String[] countries = context.getResources().getStringArray(R.array.non_us_countries);
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.countries);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++){
                countriesTW.put(jsonArray.getJSONObject(i).getString("code"),countries[i]);
            }
        }catch (IOException | JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Same pairing as createTWCountryMap over the same two resources, but it fills the zh-cn map
     * and uses its own fixed name for US.
     */
    private void createCNCountryMap(Context context){
        countriesCN.put("US","美国");
        String[] countries = context.getResources().getStringArray(R.array.non_us_countries);
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.countries);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++){
                countriesCN.put(jsonArray.getJSONObject(i).getString("code"),countries[i]);
            }
        }catch (IOException | JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only clears the static reference; this object's fields keep their values, so any caller
     * still holding it is unaffected.
     */
    public void clearModel() {
        model = null;
    }

    public String getDob() {
        return dob;
    }
    public void setDob(String dob) {
        this.dob = dob;
    }

    public boolean isJoint() {
        return isJoint;
    }

    public void setOption(boolean option) {
        isOption = option;
    }

    public boolean isOption() {
        return isOption;
    }

    public void setJoint(boolean joint) {
        isJoint = joint;
    }

    public boolean isDomestic() {
        return isDomestic;
    }
    public void setDomestic(boolean domestic) {
        isDomestic = domestic;
    }

    public boolean isMargin() {
        return isMargin;
    }
    public void setMargin(boolean margin) {
        isMargin = margin;
    }

    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Never returns null: an empty Hashtable is created if no map exists, and callers may write
     * into the returned map directly.
     */
    public Map<String,Object> getData(){
        if (data == null){
            data = new Hashtable<>();
        }
        return data;
    }

    /**
     * Replaces the whole map, and it may be set to null; getData and addData recreate an empty one
     * in that case.
     */
    void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Creates the map on demand like getData; a null value throws, because the default map is a
     * Hashtable.
     */
    public void addData(String key, Object value){
        if (data == null){
            data = new Hashtable<>();
        }
        data.put(key,value);
    }

    public Map<String,Object> getCache(String key){//取data 裡面的某個cache
        // Returns null when there is no map or no such key; a value that is not a Map throws
        // ClassCastException at the cast.
        return data == null ? null : (Map<String, Object>) data.get(key);
    }

    /**
     * Posts the serialized data map with ft=1 and dom=1 when domestic, dom=0 otherwise; for
     * example, openAccountURL "X/" gives "X/APPAccountSetup/mAPI.aspx?ft=1&dom=1".
     */
    public void openAccount(openAccountHandler handler){
        String url;
        if (isDomestic){
            url = String.format(Locale.ENGLISH,"%sAPPAccountSetup/mAPI.aspx?ft=1&dom=1", openAccountURL);
        }else {
            url = String.format(Locale.ENGLISH,"%sAPPAccountSetup/mAPI.aspx?ft=1&dom=0", openAccountURL);
        }
        // Runs on AsyncTask's shared background executor, so the handler callbacks are called on
        // that worker thread, not the main thread.
        AsyncTask.execute(() -> {
            OkHttpClient client = MyHttpClient.myClient();
            // The map is serialized when the task runs, not when openAccount is called, so later
            // addData calls can still reach the request; a null map serializes to "null".
            String postData = new Gson().toJson(data);
            Log.d("Open Account PostData", "length " + postData.length());

            RequestBody body = RequestBody.create(MediaType.parse("text"),postData);
            final Request request = new Request.Builder().addHeader("Content-Type","application/files")
                    .url(url)
                    .post(body)
                    .build();
            final Call call = client.newCall(request);
            try {
                // Only status 200 counts as success, and the response is closed before onSuccess.
                // Any other status passes the body text to onFailure. When the body is null,
                // neither callback is called.
                final Response response = call.execute();
                Log.d("Response code",String.valueOf(response.code()));
                Log.d("Response message",response.message());
                if (response.body() != null) {
                    if (response.code() == 200) {
                        response.close();
                        // Prepares a Looper on the worker thread so that callbacks which create a
                        // Handler or Toast there do not fail; the check comes first because
                        // calling prepare a second time on the same thread throws.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        handler.onSuccess();
                    }else {
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        assert response.body() != null;
                        handler.onFailure(Objects.requireNonNull(response.body()).string());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                handler.onFailure(e.toString());
            }
        });

    }
    /**
     * Posts headBody with ft=0 and the given userid placed into the query as is, with dom=1 when
     * domestic and dom=86 otherwise.
     */
    public void uploadFile(String userid, openAccountHandler handler) {
        String url;
        if (isDomestic){
            url = String.format(Locale.ENGLISH,"%sAPPAccountSetup/mAPI.aspx?ft=0&userid=%s&dom=1", openAccountURL,userid);
        }else {
            url = String.format(Locale.ENGLISH,"%sAPPAccountSetup/mAPI.aspx?ft=0&userid=%s&dom=86", openAccountURL,userid);
        }
        // A domestic flow sends an empty body; this is set before the task starts, so the task
        // reads the empty array.
        if (isDomestic){
            headBody = new byte[0];
        }

        AsyncTask.execute(() -> {
            OkHttpClient client = MyHttpClient.myClient();
            // headBody is read when the task runs, so a non-domestic caller must have run
            // putImageBytes beforehand.
            RequestBody body = RequestBody.create(MediaType.parse("text"),headBody);

            final Request request = new Request.Builder().addHeader("Content-Type","application/files")
                    .url(url)
                    .post(body)
                    .build();
            final Call call = client.newCall(request);
            try {
                final Response response = call.execute();
                Log.d("Response code",String.valueOf(response.code()));
                Log.d("Response message",response.message());
                // Unlike openAccount, there is no null-body check before the status test; a
                // non-200 response hands its body text to onFailure.
                if (response.code() == 200) {
                    response.close();
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    handler.onSuccess();
                }else {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    assert response.body() != null;
                    handler.onFailure(Objects.requireNonNull(response.body()).string());
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                handler.onFailure(e.toString());
            }
        });
    }

    /**
     * Encodes the int little-endian, low byte first: 300 (0x12C) becomes {0x2C, 0x01, 0x00, 0x00}.
     * An arithmetic shift keeps the sign bits for negative values.
     */
    private byte[] int2byte(int number) {
        byte[] b = new byte[4];
        b[0] = (byte) number;
        b[1] = (byte) (number >> 8);
        b[2] = (byte) (number >> 16);
        b[3] = (byte) (number >> 24);
        return b;
    }

    /**
     * Does nothing for a domestic flow. Otherwise it rebuilds the image list from the
     * "OpenAccount" preferences in the fixed key order 0.bin to 5.bin, then packs it into
     * headBody. Joint entries are added only when isJoint is set. A missing key is skipped without
     * a placeholder, so later images move forward in the buffer. Invalid Base64 throws
     * IllegalArgumentException, which is not caught.
     */
    public void putImageBytes(Context context) {
        if (!isDomestic) {
            bytes.clear();
            SharedPreferences prefs = context.getSharedPreferences("OpenAccount", Context.MODE_PRIVATE);
            //"0.bin" is primary ID
            String pID = prefs.getString("0.bin",null);
            if (pID != null){
                bytes.add(Base64.decode(pID, Base64.DEFAULT));
            }
            //"1.bin" is primary address
            String pAddress = prefs.getString("1.bin", null);
            if (pAddress != null) {
                bytes.add(Base64.decode(pAddress, Base64.DEFAULT));
            }
            if (!isDomestic) {
                //"2.bin" is joint ID
                String jID = prefs.getString("2.bin", null);
                if (jID != null && isJoint) {
                    bytes.add(Base64.decode(jID, Base64.DEFAULT));
                }
                //"3.bin" is joint address
                String jAddress = prefs.getString("3.bin", null);
                if (jAddress != null && isJoint) {
                    bytes.add(Base64.decode(jAddress, Base64.DEFAULT));
                }
            }
            //"4.bin" is primary signature
            String pSign = prefs.getString("4.bin", null);
            if (pSign != null){
                bytes.add(Base64.decode(pSign, Base64.DEFAULT));
            }
            if (!isDomestic) {
                //"5.bin" is joint signature
                String jSign = prefs.getString("5.bin", null);
                if (jSign != null && isJoint) {
                    bytes.add(Base64.decode(jSign, Base64.DEFAULT));
                }
            }
            // Layout: a 4-byte image count, then for each image a 4-byte length followed by its
            // bytes, all little-endian. For two images of 10 and 20 bytes, the size is 30 + 2*4 +
            // 4 = 42.
            int buffSize = 0, position = 0;

            for (int i = 0; i <bytes.size() ; i++) {
                buffSize += bytes.get(i).length;
            }
            buffSize += (bytes.size() * 4);
            buffSize += 4;
            byte[] buff = new byte[buffSize];
            // The count header goes first, so position is 4 when the first image header is
            // written.
            byte[] head_count = int2byte(bytes.size());
            for (int i = 0; i < 4; i++) {
                buff[position] = head_count[i];
                position++;
            }
            // Images are copied in list order, each right after its own length header, so position
            // ends exactly at buffSize.
            for (int i = 0; i < bytes.size(); i++) {
                byte[] body = bytes.get(i);
                byte[] header = int2byte(body.length);
                for (int j = 0; j < 4; j++) {
                    buff[position] = header[j];
                    position++;
                }
                for (byte k : body) {
                    buff[position] = k;
                    position++;
                }
            }
            // With no stored images the result is 4 zero bytes, a count of zero.
            headBody = buff;
        }
    }
    public boolean isIRA() {
        return isIRA;
    }
    /**
     * Sets the flag and the type together; IRAType returns whatever type was passed last, even
     * when the flag is false.
     */
    public void setIRA(boolean IRA, String type) {
        isIRA = IRA;
        iraType = type;
    }
    public String IRAType() {
        return iraType;
    }

    public String getEmployedCCP(){return this.employedCCP;}
    public void setEmployedCCP(String employedCCP){this.employedCCP = employedCCP;}

    public String getJointEmployedCCP(){return this.jointEmployedCCP;}
    public void setJointEmployedCCP(String jointEmployedCCP){this.jointEmployedCCP = jointEmployedCCP;}

    public String getTrustedContactCCP(){return this.trustedContactCCP;}
    public void setTrustedContactCCP(String trustedContactCCP){this.trustedContactCCP = trustedContactCCP;}

    public String getPhoneCCP(){return this.phoneCCP;}
    public void setPhoneCCP(String phoneCCP){this.phoneCCP = phoneCCP;}

    public String getJointPhoneCCP(){return this.jointPhoneCCP;}
    public void setJointPhoneCCP(String jointPhoneCCP){this.jointPhoneCCP = jointPhoneCCP;}

    public String getAlterPhoneCCP(){return this.alterPhoneCCP;}
    public void setAlterPhoneCCP(String alterPhoneCCP){this.alterPhoneCCP = alterPhoneCCP;}

    public String getJointAlterPhoneCCP(){return this.jointAlterPhoneCCP;}
    public void setJointAlterPhoneCCP(String jointAlterPhoneCCP){this.jointAlterPhoneCCP = jointAlterPhoneCCP;}

    /**
     * Compares the "address" cache with the "step5joint" cache without regard to case, using
     * different field names on each side: address2 against streetAddress2, and the primary state
     * against either the joint state or stateProvince. It returns false when there is no joint
     * cache. The primary cache must exist whenever the joint one does, because it is read without
     * a check. Primary values go through String.valueOf, so a missing key becomes the text "null",
     * and comparing with a missing joint value is false because equalsIgnoreCase(null) is false.
     */
    public boolean samePermanentAddress(){
        Map<String, Object> primaryAddress = getCache("address");
        Map<String, Object> jointAddress = getCache("step5joint");
        if (jointAddress != null) {
            return (String.valueOf(primaryAddress.get("streetAddress"))).equalsIgnoreCase((String) jointAddress.get("streetAddress"))
                    && String.valueOf(primaryAddress.get("address2")).equalsIgnoreCase((String) jointAddress.get("streetAddress2"))
                    && String.valueOf(primaryAddress.get("city")).equalsIgnoreCase((String) jointAddress.get("city"))
                    && (getValueByKey(primaryAddress, "state").equalsIgnoreCase(getValueByKey(jointAddress, "state"))
                    || getValueByKey(primaryAddress, "state").equalsIgnoreCase(getValueByKey(jointAddress, "stateProvince")))
                    && String.valueOf(primaryAddress.get("ZIP")).equalsIgnoreCase((String) jointAddress.get("ZIP"))
                    && String.valueOf(primaryAddress.get("country")).equalsIgnoreCase((String) jointAddress.get("country"));

        }else return false;
    }
    /**
     * Turns a missing value into "", so two missing states compare equal; a value that is not a
     * String throws ClassCastException.
     */
    private String getValueByKey(Map<String,Object> map,String key){
        return map.get(key) == null ? "" : (String) map.get(key);
    }

    /**
     * For zh-tw or zh-cn, it builds that language's map if empty and returns the name stored for
     * the code, or "" when the code is absent. For other languages it uses getCountryName, which
     * returns the code itself when unknown: "TW" gives "TAIWAN", and "XX" gives "XX". The language
     * is matched without regard to case.
     */
    public String getCountryNameFromShortName(String shortName,Context context){
        if (SystemInfo.getLanguage().equalsIgnoreCase("zh-tw")){
            if (countriesTW.isEmpty()){
                createTWCountryMap(context);
            }
            for (Map.Entry<String,String> country : countriesTW.entrySet()){
                if (country.getKey().equals(shortName)){
                    return String.valueOf(country.getValue());
                }
            }
        }else if (SystemInfo.getLanguage().equalsIgnoreCase("zh-cn")){
            if (countriesCN.isEmpty()){
                createCNCountryMap(context);
            }
            for (Map.Entry<String,String> country : countriesCN.entrySet()){
                if (country.getKey().equals(shortName)){
                    return String.valueOf(country.getValue());
                }
            }
        }else {
            return getCountryName(shortName);
        }
        return "";
    }
    /**
     * Reverse of getCountryNameFromShortName for the two Chinese maps: it returns the first code
     * whose name equals countryName exactly, in HashMap iteration order if two codes share a name,
     * or "" when none does. Other languages are delegated to Convert.CountryNameToAbbreviation.
     */
    public String convertCountryNameToShort(String countryName, Context context){
        if (SystemInfo.getLanguage().equalsIgnoreCase("zh-tw")){
            if (countriesTW.isEmpty()){
                createTWCountryMap(context);
            }
            for (Map.Entry<String,String> country : countriesTW.entrySet()){
                if (country.getValue().equals(countryName)){
                    return String.valueOf(country.getKey());
                }
            }
        }else if (SystemInfo.getLanguage().equalsIgnoreCase("zh-cn")){
            if (countriesCN.isEmpty()){
                createCNCountryMap(context);
            }
            for (Map.Entry<String,String> country : countriesCN.entrySet()){
                if (country.getValue().equals(countryName)){
                    return String.valueOf(country.getKey());
                }
            }
        }else {
            return Convert.CountryNameToAbbreviation(countryName,context);
        }
        return "";
    }

    /**
     * Only when the default locale's language is Chinese does it find originContent's index in the
     * localized array and return the entry at the same index in that array under Locale.US. For
     * example, the third localized entry yields the third US entry. Text not found gives index -1,
     * whose get throws, and the catch turns that into "". Other locales return the input
     * unchanged. The input must not be null, since equalsIgnoreCase is called on it.
     */
    public String translateToEnglish(String originContent,Context context,int originArray){
        if (originContent.equalsIgnoreCase("")){
            return "";
        }
        String content = "";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals(new Locale("zh").getLanguage())){
            ArrayList<String> contentList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(originArray)));

            // Works on a copy of the Configuration so that setting Locale.US does not change the
            // one used by the original context's resources.
            Configuration conf = context.getResources().getConfiguration();
            conf = new Configuration(conf);
            conf.setLocale(Locale.US);
            Context localizedContext = context.createConfigurationContext(conf);
            ArrayList<String> englishList = new ArrayList<>(Arrays.asList(localizedContext.getResources().getStringArray(originArray)));
            try {
                content = englishList.get(contentList.indexOf(originContent));
            }catch (Exception e){
                e.printStackTrace();
                content = "";
            }

        }else {
            content = originContent;
        }
        return content;
    }

    /**
     * Mirror of translateToEnglish: it looks originContent up in the Locale.US array and returns
     * the localized entry at the same index, or "" when it is not found. This check uses
     * Locale.getDefault, not SystemInfo.getLanguage as the country helpers do.
     */
    public String translateToChinese(String originContent,Context context,int originArray){
        if (originContent.equalsIgnoreCase("")){
            return "";
        }
        Locale locale = Locale.getDefault();
        String content = "";
        if (locale.getLanguage().equals(new Locale("zh").getLanguage())){
            ArrayList<String> contentList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(originArray)));

            Configuration conf = context.getResources().getConfiguration();
            conf = new Configuration(conf);
            conf.setLocale(Locale.US);
            Context localizedContext = context.createConfigurationContext(conf);
            ArrayList<String> englishList = new ArrayList<>(Arrays.asList(localizedContext.getResources().getStringArray(originArray)));
            try {
                content = contentList.get(englishList.indexOf(originContent));
            }catch (Exception e){
                e.printStackTrace();
                content = "";
            }

        }else {
            content = originContent;
        }
        return content;
    }

    /**
     * Returns the English name for a code in this list, or the code itself when it is not listed.
     */
    private String getCountryName(String country){
        // Many codes here differ from ISO 3166 alpha-2: "CH" is CHINA and "SZ" is SWITZERLAND, so
        // ISO codes cannot be assumed to match. A null code throws NullPointerException when the
        // switch runs.
        switch (country){
            case "US":
                return "UNITED STATES OF AMERICA";
            case "AL":
                return "ALBANIA";
            case "AG":
                return "ALGERIA";
            case "AQ":
                return "AMERICAN SAMOA";
            case "AN":
                return "ANDORRA";
            case "AV":
                return "ANGUILLA";
            case "AY":
                return "ANTARCTICA";
            case "AR":
                return "ARGENTINA";
            case "AM":
                return "ARMENIA";
            case "AA":
                return "ARUBA";
            case "AS":
                return "AUSTRALIA";
            case "AU":
                return "AUSTRIA";
            case "BF":
                return "BAHAMAS";
            case "BA":
                return "BAHRAIN";
            case "BG":
                return "BANGLADESH";
            case "BB":
                return "BARBADOS";
            case "BE":
                return "BELGIUM";
            case "BH":
                return "BELIZE";
            case "BN":
                return "BENIN";
            case "BD":
                return "BERMUDA";
            case "BT":
                return "BHUTAN";
            case "BK":
                return "BOSNIA & HERCEGOVINA";
            case "BC":
                return "BOTSWANA";
            case "BV":
                return "BOUVET ISLAND";
            case "BR":
                return "BRAZIL";
            case "IO":
                return "BRITISH INDIAN OCEAN TERRITORY";
            case "VI":
                return "BRITISH VIRGIN ISLANDS";
            case "BX":
                return "BRUNEI";
            case "BU":
                return "BULGARIA";
            case "BY":
                return "BURUNDI";
            case "CB":
                return "CAMBODIA";
            case "CM":
                return "CAMEROON";
            case "CV":
                return "CAPE VERDE, REPUBLIC OF CABO VERDE";
            case "CJ":
                return "CAYMAN ISLANDS";
            case "CT":
                return "CENTRAL AFRICAN REPUBLIC";
            case "CD":
                return "CHAD";
            case "CH":
                return "CHINA (PEOPLES REPUBLIC)";
            case "KT":
                return "CHRISTMAS ISLAND";
            case "CK":
                return "COCOS (KEELING) ISLANDS";
            case "CO":
                return "COLOMBIA";
            case "CN":
                return "COMOROS";
            case "CW":
                return "COOK ISLANDS";
            case "CS":
                return "COSTA RICA";
            case "CR":
                return "CURACAO";
            case "EZ":
                return "CZECH REPUBLIC";
            case "DA":
                return "DENMARK";
            case "DJ":
                return "DJIBOUTI";
            case "DO":
                return "DOMINICA";
            case "DR":
                return "DOMINICAN REPUBLIC";
            case "TT":
                return "EAST TIMOR";
            case "EC":
                return "ECUADOR";
            case "EG":
                return "EGYPT";
            case "ES":
                return "EL SALVADOR";
            case "EK":
                return "EQUATORIAL GUINEA";
            case "EN":
                return "ESTONIA";
            case "ET":
                return "ETHIOPIA";
            case "FK":
                return "FALKLAND ISLANDS";
            case "FO":
                return "FAROE ISLANDS";
            case "FJ":
                return "FIJI";
            case "FI":
                return "FINLAND";
            case "FR":
                return "FRANCE";
            case "FG":
                return "FRENCH GUIANA";
            case "FP":
                return "FRENCH POLYNESIA";
            case "GB":
                return "GABON";
            case "GA":
                return "GAMBIA";
            case "GG":
                return "GEORGIA";
            case "GM":
                return "GERMANY";
            case "GH":
                return "GHANA";
            case "GI":
                return "GIBRALTAR";
            case "GR":
                return "GREECE";
            case "GL":
                return "GREENLAND";
            case "GJ":
                return "GRENADA";
            case "GP":
                return "GUADELOUPE";
            case "GQ":
                return "GUAM";
            case "GT":
                return "GUATEMALA";
            case "GV":
                return "GUINEA";
            case "PU":
                return "GUINEA-BISSAU";
            case "GY":
                return "GUYANA";
            case "HA":
                return "HAITI";
            case "HM":
                return "HEARD ISL & MCDONALD ISL";
            case "HO":
                return "HONDURAS";
            case "HK":
                return "HONG KONG";
            case "HU":
                return "HUNGARY";
            case "IC":
                return "ICELAND";
            case "IN":
                return "INDIA";
            case "ID":
                return "INDONESIA";
            case "EI":
                return "IRELAND";
            case "IS":
                return "ISRAEL";
            case "IT":
                return "ITALY";
            case "JA":
                return "JAPAN";
            case "JO":
                return "JORDAN";
            case "KZ":
                return "KAZAKHSTAN";
            case "KR":
                return "KIRIBATI";
            case "KS":
                return "SOUTH KOREA, REPUBLIC OF KOREA";
            case "KU":
                return "KUWAIT";
            case "KG":
                return "KYRGYZSTAN";
            case "LA":
                return "LAOS";
            case "LG":
                return "LATVIA";
            case "LE":
                return "LEBANON";
            case "LS":
                return "LIECHTENSTEIN";
            case "LH":
                return "LITHUANIA";
            case "LU":
                return "LUXEMBOURG";
            case "MC":
                return "MACAU";
            case "MK":
                return "MACEDONIA";
            case "MA":
                return "MADAGASCAR";
            case "MI":
                return "MALAWI";
            case "MY":
                return "MALAYSIA";
            case "MV":
                return "MALDIVES";
            case "ML":
                return "MALI";
            case "MT":
                return "MALTA";
            case "RM":
                return "MARSHALL ISLANDS";
            case "MB":
                return "MARTINIQUE";
            case "MR":
                return "MAURITANIA";
            case "MP":
                return "MAURITIUS";
            case "MF":
                return "MAYOTTE";
            case "MX":
                return "MEXICO";
            case "FM":
                return "FEDERATED STATES OF MICRONESIA";
            case "MD":
                return "MOLDOVA";
            case "MN":
                return "MONACO";
            case "MG":
                return "MONGOLIA";
            case "MH":
                return "MONTSERRAT";
            case "ME":
                return "MONTENEGRO";
            case "MZ":
                return "MOZAMBIQUE";
            case "NR":
                return "NAURU";
            case "NL":
                return "NETHERLANDS";
            case "NT":
                return "NETHERLANDS ANTILLES";
            case "NC":
                return "NEW CALEDONIA";
            case "NZ":
                return "NEW ZEALAND";
            case "NU":
                return "NICARAGUA";
            case "NG":
                return "NIGER";
            case "NI":
                return "NIGERIA";
            case "NE":
                return "NIUE";
            case "NF":
                return "NORFOLK ISLAND";
            case "CQ":
                return "NORTHERN MARIANA ISLANDS";
            case "NO":
                return "NORWAY";
            case "MU":
                return "OMAN";
            case "PS":
                return "PALAU";
            case "PM":
                return "PANAMA";
            case "PP":
                return "PAPUA NEW GUINEA";
            case "PE":
                return "PARAGUAY";
            case "RP":
                return "PHILIPPINES";
            case "PC":
                return "PITCAIRN";
            case "PL":
                return "POLAND";
            case "PO":
                return "PORTUGAL";
            case "RQ":
                return "PUERTO RICO";
            case "RE":
                return "REUNION";
            case "RO":
                return "ROMANIA";
            case "RS":
                return "RUSSIA";
            case "RW":
                return "RWANDA";
            case "SM":
                return "SAN MARINO";
            case "TP":
                return "SAO TOME & PRINCIPE";
            case "SA":
                return "SAUDI ARABIA";
            case "SG":
                return "SENEGAL";
            case "RB":
                return "SERBIA";
            case "SE":
                return "SEYCHELLES";
            case "SL":
                return "SIERRA LEONE";
            case "SN":
                return "SINGAPORE";
            case "LO":
                return "SLOVAKIA";
            case "SI":
                return "SLOVENIA";
            case "BP":
                return "SOLOMON ISLANDS";
            case "SF":
                return "SOUTH AFRICA";
            case "SP":
                return "SPAIN";
            case "SH":
                return "ST HELENA";
            case "SC":
                return "ST KITTS AND NEVIS";
            case "ST":
                return "ST LUCIA";
            case "SB":
                return "ST PIERRE & MIQUELON";
            case "VC":
                return "ST VINCENT";
            case "NS":
                return "SURINAME";
            case "SV":
                return "SVALBARD";
            case "WZ":
                return "SWAZILAND";
            case "SW":
                return "SWEDEN";
            case "SZ":
                return "SWITZERLAND";
            case "TW":
                return "TAIWAN";
            case "TI":
                return "TAJIKISTAN";
            case "TZ":
                return "TANZANIA";
            case "TO":
                return "TOGO";
            case "TL":
                return "TOKELAU ISLANDS";
            case "TN":
                return "TONGA";
            case "TK":
                return "TURKS & CAICOS ISLANDS";
            case "TV":
                return "TUVALU";
            case "UG":
                return "UGANDA";
            case "UP":
                return "UKRAINE";
            case "AE":
                return "UNITED ARAB EMIRATES";
            case "UK":
                return "UNITED KINGDOM";
            case "UY":
                return "URUGUAY";
            case "NH":
                return "VANUATU";
            case "VT":
                return "VATICAN CITY";
            case "VE":
                return "VENEZUELA";
            case "VM":
                return "VIETNAM";
            case "VQ":
                return "VIRGIN ISLANDS (USA)";
            case "WF":
                return "WALLIS & FUTUNA";
            case "WI":
                return "WESTERN SAHARA";
            case "ZA":
                return "ZAMBIA";
        }
        // An unknown code comes back unchanged, so callers cannot tell a match from a miss by
        // checking for an empty result.
        return country;
    }

    /**
     * Callback pair for both requests, called on the background worker thread. This class uses it
     * as a raw type and always passes onFailure a String: either the response body or the
     * exception text.
     */
    public interface openAccountHandler<T>{
        void onSuccess();
        void onFailure(T error);
    }
}

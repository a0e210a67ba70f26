package com.example.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between country names and the model's country codes, and between bitmaps and the
 * Base64 text kept in the shared preferences.
 */
public class Convert {

    /**
     * "US" followed by the codes of R.raw.countries in file order; read once and kept.
     */
    private static List<String> countryCodes;

    /**
     * Returns the model's code for a country name, the reverse of the names that
     * OpenAccountModel.getCountryNameFromShortName gives (for "en", getCountryName: for example
     * "UNITED STATES OF AMERICA" gives "US"). The codes tried are "US" and those of
     * R.raw.countries, in that order, and names are compared ignoring case and surrounding spaces.
     * An empty or unknown name gives "", never null, because callers put the result straight into
     * a Hashtable.
     */
    public static String CountryNameToAbbreviation(String countryName, Context context) {
        if (countryName == null || countryName.trim().isEmpty() || context == null) {
            return "";
        }
        String name = countryName.trim();
        OpenAccountModel model = OpenAccountModel.getModel();
        for (String code : getCountryCodes(context)) {
            String codeName = model.getCountryNameFromShortName(code, context);
            if (codeName != null && codeName.trim().equalsIgnoreCase(name)) {
                return code;
            }
        }
        return "";
    }

    private static synchronized List<String> getCountryCodes(Context context) {
        if (countryCodes == null) {
            List<String> codes = new ArrayList<>();
            codes.add("US");
            try (InputStream inputStream = context.getResources().openRawResource(R.raw.countries)) {
                // Read until the end, since one read may return only part of the resource.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                JSONArray jsonArray = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String code = jsonArray.getJSONObject(i).getString("code");
                    if (!codes.contains(code)) {
                        codes.add(code);
                    }
                }
            } catch (IOException | JSONException | Resources.NotFoundException e) {
                // Not kept, so the next call tries the resource again.
                e.printStackTrace();
                return codes;
            }
            countryCodes = codes;
        }
        return countryCodes;
    }

    /**
     * Decodes Base64 text (DEFAULT flags) made by bitmapToBase64 back to a bitmap.
     */
    public static Bitmap base64ToBitMap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Encodes the bitmap as a PNG file and returns its bytes as Base64 text with the DEFAULT flags.
     * These bytes are what OpenAccountModel.putImageBytes decodes and uploads.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}

/*
 * Base activity for the open-account screens. On create it loads the shared OpenAccountModel data
 * from private shared preferences as Gson JSON, and on pause it writes the data back under the
 * same key. Because every subclass works on the one model instance, values stored by one screen
 * are there for the next one.
 */
package com.example.ui.open_account.models;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.SystemInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public abstract class OpenAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //user portrait mode for smartphones, user landscape mode for tablets
        SystemInfo.setOrientation(OpenAccountActivity.this);

        //Read Data from Shared Preference to local data set
        SharedPreferences sharedPre;
        String key = "Open Account";
        sharedPre = getSharedPreferences("OpenAccount", MODE_PRIVATE);
        // The empty default means Gson gets an empty string the first time, and Gson.fromJson
        // returns null for empty input.
        String data = sharedPre.getString(key, "");

        Gson gson = new Gson();
        // The TypeToken keeps the generic HashMap<String,Object> type so that Gson builds a map;
        // numbers inside it come back as Double.
        java.lang.reflect.Type dataType = new TypeToken<HashMap<String, Object>>(){}.getType();
        OpenAccountModel.getModel().setData(gson.fromJson(data, dataType));
        // A missing country becomes an empty string; a stored country is cast to String.
        OpenAccountModel.getModel().setCountry((String) (OpenAccountModel.getModel().getData().get("country") == null? "" : OpenAccountModel.getModel().getData().get("country")));
    }

    @Override
    protected void onPause(){
        super.onPause();
        //Write Data to Shared Preferences
        Gson gson = new Gson();
        // The file name and key must match the ones read in onCreate; apply writes asynchronously.
        String localData = gson.toJson(OpenAccountModel.getModel().getData());
        SharedPreferences sharedPre = getSharedPreferences("OpenAccount", MODE_PRIVATE);
        sharedPre.edit().putString("Open Account", localData).apply();
    }
}

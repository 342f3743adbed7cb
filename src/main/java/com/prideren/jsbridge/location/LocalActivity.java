/*
 * Shows a screen that takes one location fix, displays its address and coordinates, and answers
 * the page through the static locationHandler when the user confirms, cancels or presses back. The
 * caller sets locationHandler and changeLocation before starting the activity. reply clears the
 * handler, so the page is answered once. Confirm stays disabled until a fix with nonzero
 * coordinates arrives, which also guarantees location is set when the confirm listener reads it.
 */
package com.prideren.jsbridge.location;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.R;
import com.prideren.jsbridge.bridge.CompletionHandler;

/**
 * 选择位置：定位当前位置并显示地址，确定后通过 locationHandler 返回给页面；
 * changeLocation 为 1 时地址可以修改，返回时不确定则 code 为 1
 */
public class LocalActivity extends AppCompatActivity {
    public static CompletionHandler locationHandler;
    /**
     * 1 lets the user edit the address before confirming; any other value makes the address
     * read-only.
     */
    public static int changeLocation;

    private LocationResult location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        EditText addressView = findViewById(R.id.local_address);
        TextView coordinateView = findViewById(R.id.local_coordinate);
        addressView.setEnabled(changeLocation == 1);
        findViewById(R.id.local_confirm).setEnabled(false);
        // times is 1, so the first fix is delivered even if no address is found. The callback
        // parameters come longitude first.
        MapBean.getInstance(getApplication()).locationOnce((longitude, latitude, address, province, city, district, street, streetNumber) -> {
            location = new LocationResult();
            location.longitude = longitude;
            location.latitude = latitude;
            location.address = address;
            location.province = province;
            location.city = city;
            location.district = district;
            location.streetName = street;
            location.streetNumber = streetNumber;
            addressView.setText(address);
            coordinateView.setText(latitude + ", " + longitude);
            // With no provider enabled, MapBean answers (0, 0) with empty strings, so confirm
            // stays disabled.
            findViewById(R.id.local_confirm).setEnabled(longitude != 0 || latitude != 0);
        }, 1);
        findViewById(R.id.local_confirm).setOnClickListener(v -> {
            // The possibly edited text replaces the geocoded address; the coordinates and other
            // fields keep the values found.
            location.address = addressView.getText().toString();
            reply(0);
        });
        findViewById(R.id.local_cancel).setOnClickListener(v -> reply(1));
    }

    @Override
    public void onBackPressed() {
        reply(1);
    }

    private void reply(int code) {
        if (locationHandler != null) {
            CallBackResult<LocationResult> result = new CallBackResult<>();
            result.code = code;
            // On cancel, data is null, so the page sees code 1 with no data.
            result.data = code == 0 ? location : null;
            locationHandler.complete(new Gson().toJson(result));
            // Cleared so that a later back press or tap cannot answer the same page call again.
            locationHandler = null;
        }
        finish();
    }
}

// Stand-in for the CCB pay SDK's checkout (billing, not served here): no payment can be made, so every order answers unpaid.
package android.ccb.llbt.sdklibrary;

import android.app.Activity;
import android.ccb.llbt.sdklibrary.utils.PayResultCallback;
import android.os.Bundle;
import android.util.Log;

public class LoadCheckDeskActivity extends Activity {
    private static PayResultCallback listener;

    public static void setListener(PayResultCallback callback) {
        listener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoadCheckDesk", "order " + getIntent().getStringExtra("Py_Ordr_No") + " not paid: " + getIntent().getStringExtra("url"));
        listener.getSDKResult("N");
        finish();
    }
}

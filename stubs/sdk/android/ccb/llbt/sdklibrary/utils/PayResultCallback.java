// Stand-in for the CCB pay SDK (not served here): the checkout's answer ("Y" paid, "B" cancelled, else failed).
package android.ccb.llbt.sdklibrary.utils;

public interface PayResultCallback {
    void getSDKResult(String resultCode);
}

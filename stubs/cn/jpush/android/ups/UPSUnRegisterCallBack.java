// Stands in for JPush's UPSUnRegisterCallBack: told the result of JPushUPSManager.unRegisterToken.
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}

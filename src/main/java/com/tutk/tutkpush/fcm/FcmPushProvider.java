/*
 * Configures Firebase from the app's bundled google-services.json asset, then runs FCM token fetch
 * and deletion for the push manager. init reads the asset, picks the client entry whose package
 * name matches the running app, builds FirebaseOptions from that entry and the project info,
 * initializes FirebaseApp and sets the shared initialized flag. start depends on a completed init:
 * it checks the stored context and that flag, and reports a failure code to PushManager2's result
 * listener if either is missing. Otherwise it requests a token, and TokenFetchListener handles the
 * answer asynchronously. stop asks Firebase to delete the token, and the two delete listeners only
 * log the outcome.
 */
package com.tutk.tutkpush.fcm;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushReserved;
import com.tutk.tutkpush.TutkLog;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FcmPushProvider implements PushChannel {

    /**
     * Set by init. start reports -3 while this is still null, for example when init has never run.
     */
    private static Context appContext;
    /**
     * Set only as the last step of a fully successful init. An early return or an exception leaves
     * it unchanged, so start keeps reporting -6 until one init completes.
     */
    private static boolean initialized;
    /**
     * Created eagerly. start still checks it for null and reports -5 in that case.
     */
    private static PushReserved delegate = new PushReserved();
    public static final FcmPushProvider INSTANCE;

    @Override // com.tutk.tutkpush.PushChannel
    public void init(Context context) {
        JSONObject apiKeyEntry;
        JSONArray apiKeys;
        String applicationId;
        String packageName;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The static field keeps the application context, which lives as long as the process,
        // rather than the context that was passed in.
        appContext = context.getApplicationContext();
        Context applicationContext = appContext;
        // Returns silently here, without logging, so initialized stays unchanged.
        if (applicationContext == null) {
            return;
        }
        InputStream inputStream = null;
        try {
            AssetManager assets = applicationContext.getAssets();
            // A missing asset makes open throw, and the catch block below ends init.
            inputStream = assets != null ? assets.open("google-services.json") : null;
            byte[] bytes = inputStream != null ? kotlin.io.ByteStreamsKt.readBytes(inputStream) : null;
            String json = bytes != null ? new String(bytes, kotlin.text.Charsets.UTF_8) : "";
            JSONObject root = new JSONObject(json);
            JSONObject projectInfo = root.optJSONObject("project_info");
            // optString yields an empty string for an absent key. These values are null only when
            // project_info itself is absent.
            String projectNumber = projectInfo != null ? projectInfo.optString("project_number") : null;
            String databaseUrl = projectInfo != null ? projectInfo.optString("firebase_url") : null;
            String projectId = projectInfo != null ? projectInfo.optString("project_id") : null;
            String storageBucket = projectInfo != null ? projectInfo.optString("storage_bucket") : null;
            JSONArray clients = root.optJSONArray("client");
            if (clients == null) {
                TutkLog.instance.error("fcm", " clientJsonArray == null !");
                return;
            }
            // Linear search for the client whose package name equals the running app's. If no
            // entry matches, applicationId stays null.
            int length = clients.length();
            int index = 0;
            String apiKey = null;
            JSONObject client = null;
            while (true) {
                if (index >= length) {
                    applicationId = null;
                    break;
                }
                client = clients.optJSONObject(index);
                JSONObject clientInfo = client.optJSONObject("client_info");
                if (clientInfo == null) {
                    packageName = null;
                } else {
                    // Unlike the opt calls, getJSONObject and getString throw when a key is
                    // absent, and the catch block below ends init.
                    JSONObject androidClientInfo = clientInfo.getJSONObject("android_client_info");
                    packageName = androidClientInfo != null ? androidClientInfo.getString("package_name") : null;
                }
                // areEqual also handles a null packageName, which simply fails to match.
                if (kotlin.jvm.internal.Intrinsics.areEqual((Object) packageName, (Object) applicationContext.getPackageName())) {
                    applicationId = clientInfo != null ? clientInfo.getString("mobilesdk_app_id") : null;
                    // The break leaves client pointing at the matched entry, and the API key
                    // lookup below reads from it.
                    break;
                }
                index++;
            }
            if (applicationId == null || applicationId.length() == 0) {
                TutkLog.instance.error("fcm", " applicationId.isNullOrEmpty() !");
                return;
            }
            // Only the first api_key entry is used, and its current_key is read.
            if (!(client == null || (apiKeys = client.optJSONArray("api_key")) == null || (apiKeyEntry = apiKeys.optJSONObject(0)) == null)) {
                apiKey = apiKeyEntry.optString("current_key");
            }
            if (apiKey == null || apiKey.length() == 0) {
                TutkLog.instance.error("fcm", " apiKey.isNullOrEmpty() !");
                return;
            }
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId(applicationId)
                    .setApiKey(apiKey)
                    .setDatabaseUrl(databaseUrl)
                    .setGcmSenderId(projectNumber)
                    .setProjectId(projectId)
                    .setStorageBucket(storageBucket)
                    .build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(options, "FirebaseOptions.Builder(…                 .build()");
            // If a default app already exists in the process, this throws. The catch block then
            // leaves initialized as it was.
            FirebaseApp.initializeApp(context.getApplicationContext(), options);
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firebaseMessaging, "FirebaseMessaging.getInstance()");
            firebaseMessaging.setAutoInitEnabled(true);
            // Reached only after every lookup and the Firebase setup have succeeded.
            initialized = true;
        } catch (Exception e) {
            // Failures are only printed. No listener is told, and a later start reports -6.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the asset stream is always
            // closed once opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // A close failure escapes init as the original IOException, even though the
                    // signature declares no checked exception.
                    throw rethrowUnchecked(e);
                }
            }
        }
    }

    @Override // com.tutk.tutkpush.PushChannel
    public void stop() {
        // Deletion is asynchronous, so stop returns at once. The outcome only reaches the log and
        // never reaches the result listener.
        Task<Void> deleteToken = FirebaseMessaging.getInstance().deleteToken();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deleteToken, "FirebaseMessaging.getInstance().deleteToken()");
        deleteToken.addOnCompleteListener(TokenDeleteListener.INSTANCE);
        deleteToken.addOnFailureListener(TokenDeleteFailureListener.INSTANCE);
    }

    @Override // com.tutk.tutkpush.PushChannel
    public void start() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("fcm", -3);
        } else if (delegate == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("fcm", -5);
        } else if (!initialized) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("fcm", -6);
        } else {
            // The availability code is only logged. The token request goes ahead whatever its
            // value.
            int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
            TutkLog.instance.info("fcm", "isGooglePlayServicesAvailable = " + isGooglePlayServicesAvailable);
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firebaseMessaging, "FirebaseMessaging.getInstance()");
            // The answer arrives later in TokenFetchListener, which reports either the token or
            // -4.
            firebaseMessaging.getToken().addOnCompleteListener(TokenFetchListener.INSTANCE);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure, the cast is never checked, so the original throwable is thrown
        // unchanged. The return type lets callers write throw.
        throw (T) thrown;
    }

    private FcmPushProvider() {
    }

    static {
        // The private constructor means this is the only instance, created when the class loads.
        FcmPushProvider fcmPushProvider = new FcmPushProvider();
        INSTANCE = fcmPushProvider;
    }
}

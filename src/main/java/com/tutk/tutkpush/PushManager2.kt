/*
 * Registers the device with a notification server and links user ids to it, using HTTP GET
 * requests whose query strings are built here. init stores the application context and a push type
 * string. That string picks one channel singleton as provider, and later chooses the server host,
 * the os value sent and which asset templates feed the payloads. register needs pushToken to be
 * set beforehand and stores tkAppId; bindUid and unbindUid refuse to run until init and a register
 * past its token check have both happened. Each server outcome, and each local precondition
 * failure with code -1, goes to resultListener.
 */
package com.tutk.tutkpush

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.tutk.tutkpush.fcm.FcmPushProvider
import com.tutk.tutkpush.fcm.FcmTokenHolder
import com.tutk.tutkpush.huawei.HuaWeiPushProvider
import com.tutk.tutkpush.jiguang.JiGuangPlatform
import com.tutk.tutkpush.meizu.MeizuPlatform
import com.tutk.tutkpush.oppo.OppoPushChannel
import com.tutk.tutkpush.vivo.VivoPlatform
import com.tutk.tutkpush.xiaomi.XiaoMiPlatform
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.Random
import java.util.UUID

object PushManager2 {

    /**
     * Written only by register, after its checks pass; bindUid and unbindUid report an error while
     * it is null or empty.
     */
    var tkAppId : String? = null
    var pushType: String? = null
    /**
     * Nothing in this object assigns it; register reads it and reports "token empty" with code -1
     * when it is null or empty.
     */
    var pushToken: String? = null
    var appContext: Context? = null
    /**
     * Chosen by init from the push type; stays null until a recognised type is passed.
     */
    var provider: PushChannel? = null
    /**
     * Receives every result of register, bindUid and unbindUid; local failures arrive with code -1
     * instead of a server status.
     */
    val resultListener: PushListener = TutkPushCallback()

    fun start() {
        // Throws NullPointerException when no init call has chosen a provider, so init must come
        // first.
        provider!!.start()
    }

    fun init(context: Context) {
        TutkLog.instance.info("TutkPush", "init flavor = aarCn")
        // The detected string goes through the same when as an explicit type, so a value outside
        // the listed ones leaves provider unchanged.
        val detectPushType = PushTypeDetector.instance.detectPushType()
        init(context, detectPushType)
    }

    fun init(context: Context, pushType: String) {
        // Only the application context is stored; the provider's init below still receives the
        // context exactly as passed.
        appContext = context.applicationContext
        this.pushType = pushType
        TutkLog.instance.info("TutkPush", "mPushType = $pushType" )
        // An unknown push type leaves any earlier provider in place, and on a first call leaves it
        // null, so start would then throw.
        when (pushType) {
            "huawei" -> { provider = HuaWeiPushProvider.INSTANCE }
            "xiaomi" -> { provider = XiaoMiPlatform.INSTANCE }
            "jiguang" -> { provider = JiGuangPlatform.INSTANCE }
            "vivo" -> { provider = VivoPlatform.INSTANCE }
            "meizu" -> { provider = MeizuPlatform.INSTANCE }
            "fcm" -> { provider = FcmPushProvider.INSTANCE }
            "oppo" -> { provider = OppoPushChannel.instance }
        }

        // With no provider chosen this does nothing and reports no error.
        provider?.init(context)
    }

    val kpnsOs: String
        get() {
            if (pushType.isNullOrEmpty()) {
                TutkLog.instance.error("TutkPush", "getKpnsOs failed, please init first")
                return ""
            }

            var kpnsOs = ""
            // Every listed type is sent under its own name except "fcm", which the server receives
            // as "android"; any other value gives an empty os.
            when (pushType) {
                "huawei" -> { kpnsOs = "huawei" }
                "xiaomi" -> { kpnsOs = "xiaomi" }
                "fcm" -> { kpnsOs = "android" }
                "oppo" -> { kpnsOs = "oppo" }
                "vivo" -> { kpnsOs = "vivo" }
                "jiguang" -> { kpnsOs = "jiguang" }
                "meizu" -> { kpnsOs = "meizu" }
            }
            return kpnsOs
        }

    fun configureXiaomi(miConfig: AppIdKeyPair) {
        XiaoMiPlatform.INSTANCE.setConfig(miConfig)
    }

    fun configureOppo(oppoConfig: AppKeySecretCredentials){
        OppoPushChannel.instance.setConfig(oppoConfig)
    }
    
    fun configureJiguang(jiConfig: AppSecretCredentials) {
        JiGuangPlatform.INSTANCE.setConfig(jiConfig)
    }

    fun configureMeizu(meiConfig: AppKeyCredentials) {
        MeizuPlatform.INSTANCE.setConfig(meiConfig)
    }

    fun bindUid(uid: String, title: String) {
        // appContext is set only by init, so this check means init must have run.
        if (appContext == null) {
            resultListener.onUidRegistered(uid, "please init first", -1)
            return
        }

        if (tkAppId.isNullOrEmpty()) {
            resultListener.onUidRegistered(uid, "tkAppId is empty type", -1)
            return
        }

        // Both payloads are Base64 text of JSON asset templates filled in for the current push
        // type; for "fcm" this call also stores the title in FcmTokenHolder.
        val customized_payload = getCustomizedPayload(title)
        TutkLog.instance.info("TutkPush", "customized_payload = $customized_payload")

        val customized_payload_default = getCustomizedPayloadDefault()
        TutkLog.instance.info("TutkPush", "customized_payload_default = $customized_payload_default")

        val r = HttpGetTask()
        // The "fcm" type uses one host and every other type the other, unless the tutkpush.server
        // property overrides both; interval is always sent as 0.
        val path = (
            kpnsServer(if (pushType == "fcm") "https://notify-global.example" else "https://notify-china.example")) +
            "/tpns?cmd=mapping" +
            "&os=" + kpnsOs +
            "&appid=$tkAppId" +
            "&udid=${getDeviceUuid(appContext!!)}" +
            "&uid=$uid" +
            "&interval=${0}" +
            "&customized_payload=${customized_payload}"+
            "&customized_payload_default=${customized_payload_default}"

        // get() is read right after execute, so the listener receives the task's finished result
        // rather than being called before it arrives.
        val result = r.execute(path)
        // A null result makes the !! in the log line below throw before the listener is called.
        val httpResult = result.get() as HttpGetTask.HttpResult?

        TutkLog.instance.info("TutkPush", "kpnsMapping result = ${httpResult!!.body}")

        resultListener.onUidRegistered(uid, httpResult.body, httpResult.code)
    }

    fun register(tkAppId: String) {
        if (appContext == null) {
            resultListener.onKpnsResult("please init first", -1)
            return
        }

        val token = pushToken
        if (token.isNullOrEmpty()) {
            resultListener.onKpnsResult("token empty", -1)
            return
        }

        // Stored after the token check but before the request, so a failed server reply still
        // leaves bindUid and unbindUid unblocked, while a token failure keeps any earlier value.
        this.tkAppId = tkAppId

        val r = HttpGetTask()
        // Only spaces in the model name are escaped, as %20; lang is the language code of the
        // default locale, and dev is always 0.
        val path = (
            kpnsServer(if (pushType == "fcm") "https://notify-global.example" else "https://notify-china.example")) +
            "/tpns?cmd=client" +
            "&os=${kpnsOs}" +
            "&appid=$tkAppId" +
            "&udid=${getDeviceUuid(appContext!!)}" +
            "&lang=${Locale.getDefault().language}" +
            "&token=$pushToken" +
            "&model=${Build.MODEL.replace(" ", "%20")}" +
            "&dev=0"
        val result = r.execute(path)
        val httpResult = result.get() as HttpGetTask.HttpResult?

        TutkLog.instance.info("TutkPush", "kpnsRegister = ${httpResult!!.body}")

        resultListener.onKpnsResult(httpResult.body, httpResult.code)
    }

    fun unbindUid(uid: String) {
        if (appContext == null) {
            resultListener.onUidUnregistered(uid, "please init first", -1)
            return
        }

        if (tkAppId.isNullOrEmpty()) {
            resultListener.onUidUnregistered(uid, "tkAppId is empty type", -1)
            return
        }

        val r = HttpGetTask()
        // Sends only the ids needed to drop the mapping made by bindUid, with no payloads.
        val path = (
                kpnsServer(if (pushType == "fcm") "https://notify-global.example" else "https://notify-china.example")) +
                "/tpns?cmd=rm_mapping" +
                "&os=$kpnsOs" +
                "&appid=$tkAppId" +
                "&udid=${getDeviceUuid(appContext!!)}" +
                "&uid=$uid"
        val result = r.execute(path)
        val httpResult = result.get() as HttpGetTask.HttpResult?

        TutkLog.instance.info("TutkPush", "kpnsUnmapping result = ${httpResult!!.body}")

        resultListener.onUidUnregistered(uid, httpResult.body, httpResult.code)
    }

    /** The notification server: the system property "tutkpush.server" overrides the given host. */
    private fun kpnsServer(host: String): String = System.getProperty("tutkpush.server") ?: host

    /**
     * An IOException is printed and swallowed, so the caller gets whatever was read before it,
     * possibly nothing; a null name throws NullPointerException from the !! instead, which is not
     * caught.
     */
    private fun readAssetText(context: Context, assetName: String?): String {
        val sb = StringBuilder()
        var inputStream: InputStream? = null
        try {
            val manager = context.assets
            inputStream = manager.open(assetName!!)
            val buffer = ByteArray(8 * 1024)
            var len: Int
            // read returns -1 at end of stream; len holds the count just read, so only the filled
            // part of the buffer is appended.
            while (inputStream.read(buffer).also { len = it } != -1) {
                sb.append(String(buffer, 0, len))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    /**
     * Builds a device id once and caches it in the private DeviceInfo preferences under
     * DeviceUUID, so every request sends the same udid until that stored value is cleared.
     */
    @SuppressLint("HardwareIds")
    private fun getDeviceUuid(context: Context): String {
        val preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE)
        var deviceUUID = preferences.getString("DeviceUUID", "")
        if (deviceUUID.isNullOrEmpty()) {
            var androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            TutkLog.instance.info("TutkPush", " androidId = $androidId")

            // Known shared Android ID value reported by many devices; replace it with random hex
            if ("9774d56d682e549c" == androidId) {
                val random = Random()
                // Three random ints as unpadded hex, each up to eight characters.
                androidId = Integer.toHexString(random.nextInt()) +
                        Integer.toHexString(random.nextInt()) +
                        Integer.toHexString(random.nextInt())
            }

            val buildConfig = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/" + Build.ID + "/" + Build.VERSION.INCREMENTAL
            // Each 32-bit hashCode is widened to Long with its sign kept; hash values 1 and 2 give
            // 00000000-0000-0001-0000-000000000002, while a negative hash fills the upper 32 bits
            // of its half with f digits.
            deviceUUID = UUID(androidId.hashCode().toLong(), buildConfig.hashCode().toLong()).toString()
            preferences.edit().putString("DeviceUUID", deviceUUID).apply()
        }

        TutkLog.instance.info("TutkPush", " deviceUUID = $deviceUUID")
        return deviceUUID
    }

    /**
     * "huawei", "xiaomi", "vivo" and "jiguang" templates are formatted with the package name,
     * "oppo" and "meizu" templates are sent as read, and for "fcm" or any other type nothing is
     * read and zero bytes are encoded.
     */
    fun getCustomizedPayloadDefault(): String {
        if (pushType.isNullOrEmpty()) {
            TutkLog.instance.error("TutkPush", "getCustomizedPayloadDefault failed, please init first")
            return ""
        }

        var payload = ""
        when (pushType) {
            "huawei" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_huawei.json")
                // String.format throws IllegalFormatException if the template holds a % that is
                // not a valid specifier; an unreadable asset gives an empty template and so an
                // empty payload.
                payload = String.format(payload_model, appContext!!.packageName)
            }
            "xiaomi" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_xiaomi.json")
                payload = String.format(payload_model, appContext!!.packageName)
            }
            "oppo" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_oppo.json")
                payload = payload_model
            }
            "vivo" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_vivo.json")
                payload = String.format(payload_model, appContext!!.packageName)
            }
            "jiguang" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_jiguang.json")
                payload = String.format(payload_model, appContext!!.packageName)
            }
            "meizu" -> {
                val payload_model =
                        readAssetText(appContext!!, "customized_default_meizu.json")
                payload = payload_model
            }
        }

        // Kotlin's toByteArray encodes as UTF-8; NO_WRAP keeps the Base64 text on one line for the
        // query string.
        val data = payload.toByteArray()
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    /**
     * Argument order differs by type: "xiaomi" and "jiguang" take package name then title, "vivo"
     * takes title then package name, and "huawei", "oppo" and "meizu" take only the title.
     */
    fun getCustomizedPayload(title: String): String {
        if (pushType.isNullOrEmpty()) {
            TutkLog.instance.error("TutkPush", "getCustomizedPayload failed, please init first")
            return ""
        }

        var payload = ""
        when (pushType) {
            "huawei" -> {
                val payload_model = readAssetText(appContext!!, "customized_payload_huawei.json")
                payload = String.format(payload_model, title)
            }
            "xiaomi" -> {
                val payload_model = readAssetText(appContext!!, "customized_payload_xiaomi.json")
                payload = String.format(payload_model, appContext!!.packageName, title)
            }
            "oppo" -> {
                val payload_model = readAssetText(appContext!!, "customized_payload_oppo.json")
                payload = String.format(payload_model, title)
            }
            "vivo" -> {
                val payload_model = readAssetText(appContext!!, "customized_payload_vivo.json")
                payload = String.format(payload_model, title, appContext!!.packageName)
            }
            "jiguang" -> {
                val payload_model =
                    readAssetText(appContext!!, "customized_payload_jiguang.json")
                payload = String.format(payload_model, appContext!!.packageName, title)
            }
            "fcm" -> {
                // For "fcm" no template is used: the title is handed to FcmTokenHolder and the
                // encoded payload is of zero bytes.
                FcmTokenHolder.INSTANCE.setToken(title)
            }
            "meizu" -> {
                val payload_model =
                    readAssetText(appContext!!, "customized_payload_meizu.json")
                payload = String.format(payload_model, title)
            }
        }

        val data = payload.toByteArray()
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }
}

/*
 * Appends common request parameters to request addresses: identifiers, locale, app version and the
 * serial number of the app's signing certificate. A single instance keeps the context passed on
 * first use. formatUrl always appends every parameter, while getUrlConfig adds only those of its
 * four that are absent.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.games.gp.sdks.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {

    /**
     * Created by the first getInstance call. Contexts passed on later calls are ignored.
     */
    private static UrlUtils instance = null;
    private Context context = null;

    private UrlUtils(Context context) {
        this.context = context;
    }

    private String addParam(String url, String key, String value) {
        // Example: a?b=1 gains & before the new pair, while a? or a?b=1& does not. Values are
        // concatenated as given.
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        url += (key + "=" + value);
        return url;
    }

    public static UrlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UrlUtils(context);
        }
        return instance;
    }

    private String getSinging() {
        return getSingInfo(context);
    }

    /**
     * 完善URL
     *
     * @param url
     * @return 完善后的URL
     */
    public String formatUrl(String url) {
        // Example: x becomes x?, so the first addParam appends uuid= with no leading &.
        if (!url.contains("?")) {
            url += "?";
        }
        String appId = String.valueOf(Utils.getAppId(context));

        url = addParam(url, "uuid", Tools.getUuid());
        url = addParam(url, "uid", UserAPI.getUid());
        url = addParam(url, "app_id", appId);
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(context));
        url = addParam(url, "version", Utils.getVersion(context));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
        url = addParam(url, "regTime", "" + Global.regTime);
        url = addParam(url, "singing", getSinging());
        // token is always sent with an empty value.
        url = addParam(url, "token", "");

        return url;
    }

    /**
     * Reads the first signature of this app's package and returns its certificate serial number in
     * decimal. Any failure, such as a missing package or an empty array, yields an empty string.
     */
    public String getSingInfo(Context context) {
        String sign = "";
        try {
            PackageInfo pis = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // 通过返回的包信息获得签名数组
            Signature[] signs = pis.signatures;
            Signature sig = signs[0];
            sign = parseSignature(sig.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 生产接口需要的配置信息
     *
     * @param url
     * @return
     */
    public String getUrlConfig(String url) {
        String appId = String.valueOf(Utils.getAppId(context));
        String channel = Utils.getChannelId(context);

        if (!url.contains("?")) {
            url += "?";
        }

        // Each parameter is added when the url lacks it. For example, "x" becomes
        // "x?&uid=5&channel_id=…".
        if (!url.matches(".*[?&]uid=.*")) {
            url += ("&uid=" + UserAPI.getUid());
        }

        // These are plain substring checks, unlike the uid regex, so a url already holding text
        // such as my_app_id counts as having app_id.
        if (!url.contains("channel_id")) {
            url += ("&channel_id=" + channel);
        }

        if (!url.contains("app_id")) {
            url += ("&app_id=" + appId);
        }

        if (!url.contains("uuid")) {
            url += ("&uuid=" + Tools.getUuid());
        }

        return url;
    }

    /**
     * 从签名中解析证书序列号
     *
     * @param pubKey
     * @return
     */
    public String parseSignature(byte[] pubKey) {
        try {
            // 获取证书工厂
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // 获取证书对象
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(pubKey));
            // BigInteger.toString gives the serial number in base 10.
            String signNumber = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signNumber);
            return signNumber;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Only CertificateException is caught here. Other exceptions propagate, and inside
        // getSingInfo they end as an empty string.
        return "";
    }
}

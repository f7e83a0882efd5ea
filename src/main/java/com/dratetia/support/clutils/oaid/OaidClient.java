/*
 * Reads a device identifier, first from signed global settings and otherwise by binding to a
 * service in the package named in the code. getOaidInfo parses the cached public key, reads the
 * id, flag and signature from Settings.Global, and uses them only if the signature verifies. Any
 * miss falls back to the bound service. Methods marked WorkerThread block.
 */
package com.dratetia.support.clutils.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OaidClient {

    /**
     * getOaidInfo replaces this with the application context, so binding and background tasks do
     * not hold an activity.
     */
    private Context context;

    public OaidClient(Context context) {
        this.context = context;
    }

    /**
     * Null when no valid key is cached, for example on first use. The background task stores
     * whatever queryPubStore returns, an empty string on failure, so a fetched key takes effect on
     * a later call.
     */
    @Nullable
    private RSAPublicKey loadPublicKey() {
        // 使用缓存中的公钥，同时在后台刷新缓存
        Context appContext = context.getApplicationContext();
        final OaidCache cache = new OaidCache(appContext);
        RSAPublicKey key = SecureUtil.parsePublicKey(cache.getCachedOaid());

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String publicKeyBase64 = SecureUtil.queryPubStore(appContext);
                cache.saveOaid(publicKeyBase64);
            }
        });


        return key;
    }

    /**
     * Runs the service lookup off the caller's thread, discarding its result and any exception.
     */
    private void refreshOaidInBackground() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchOaidFromService(context);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * True only when the package is installed and resolves at least one service for the action;
     * any failure counts as unavailable.
     */
    @WorkerThread
    public boolean isServiceAvailable() {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo("com.huawei.hwid", 0);

            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            return (services != null && !services.isEmpty());
        } catch (Exception ignored) {
        }
        return false;
    }

    @NonNull
    @WorkerThread
    public OaidInfo getOaidInfo() throws IOException {
        context = context.getApplicationContext();
        RSAPublicKey publicKey = loadPublicKey();

        // The settings path needs a cached key and API 24 or later.
        if (publicKey != null && Build.VERSION.SDK_INT >= 24) {
            try {
                ContentResolver cr = context.getContentResolver();
                String oaid = Settings.Global.getString(cr, "pps_oaid");
                String trackLimited = Settings.Global.getString(cr, "pps_track_limit");
                String sign = Settings.Global.getString(cr, "pps_oaid_digest");

                // The signed content is the hex digest of the id and flag text joined, for example
                // "abcfalse"; a null value joins as "null".
                String hash = SecureUtil.sha256Hex(oaid + trackLimited);
                boolean check = SecureUtil.verifySignature(hash, sign, publicKey);

                if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(trackLimited) && check) {
                    refreshOaidInBackground();
                    // parseBoolean maps anything other than "true", ignoring case, to false.
                    return new OaidInfo(oaid, Boolean.parseBoolean(trackLimited));
                }
            } catch (Exception ignored) {
            }
        }

        return fetchOaidFromService(context);
    }

    /**
     * Throws IOException if the package is missing or binding is refused. Otherwise it blocks in
     * take() with no timeout until the binder arrives, wraps it with Stub.a, calls z and v, and
     * unbinds in finally.
     */
    private OaidInfo fetchOaidFromService(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (Exception ignored) {
            throw new IOException("Service not found");
        }

        OaidServiceConnection connection = new OaidServiceConnection();
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        boolean success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        if (!success) {
            throw new IOException();
        }

        try {
            if (connection.bound) {
                throw new IllegalStateException();
            }
            connection.bound = true;
            OpenDeviceIdentifierService service = OpenDeviceIdentifierService.Stub.a(connection.binderQueue.take());
            return new OaidInfo(service.z(), service.v());
        } catch (InterruptedException | RemoteException e) {
            throw new IOException(e);
        } finally {
            context.unbindService(connection);
        }
    }

    public static final class OaidInfo {

        private final String oaid;

        OaidInfo(String oaid, boolean limitTracking) {
            this.oaid = oaid;
        }

        public final String getOaid() {
            return oaid;
        }
    }
}

/*
 * Runs a VPN service that opens one tunnel interface and hands its descriptor to native code on a
 * background thread. onStartCommand registers with VpnStateManager, opens the tunnel when none is
 * open and starts the Router thread, whose run passes the descriptor to startTunnel. A filter-off
 * report closes the descriptor and stops the service. onDestroy also calls stopTunnel and clears
 * the shared enabled flag.
 */
package com.galdanex.services;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.galdanex.common.VpnStateListener;
import com.galdanex.common.VpnStateManager;
import com.umeng.a.b;

import java.io.IOException;

public class VpnRouterService extends VpnService implements VpnStateListener, Runnable {

    private Context context;
    /**
     * This is non-null only while a tunnel is open, and onStartCommand and stopVpn check it before
     * opening or closing.
     */
    private ParcelFileDescriptor tunnelFd;
    private Thread routerThread;
    private final String TAG = "VpnRouterService";

    public VpnRouterService() {
        super();
    }

    /**
     * 关闭VPN设备
     */
    private void stopVpn() {
        Log.i(TAG, "stop");
        if (tunnelFd != null) {
            try {
                tunnelFd.close();
                tunnelFd = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }

    /**
     * 建立VPN设备
     *
     * @return 是否成功
     */
    private boolean establishVpn() {
        try {
            Builder builder = new Builder();
            builder
                    .addAddress("26.26.26.26", 32)
                    .addRoute("0.0.0.0", 0)
                    .setSession("广告过滤大师")
                    .setMtu(1500);
            tunnelFd = builder.establish();
            if (tunnelFd == null) {
                VpnStateManager.getInstance().removeListener(this);
                VpnStateManager.getInstance().setVpnEnabled(false);
                stopSelf();
            } else return true;
        } catch (Exception e) {
            VpnStateManager.getInstance().removeListener(this);
            VpnStateManager.getInstance().setVpnEnabled(false);
            stopSelf();
        }
        return false;
    }

    @Override
    public void onFilterToggled(boolean enabled) {
        if (!enabled && tunnelFd != null) {
            stopVpn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (routerThread != null) {
            // Clearing routerThread first makes a repeated onDestroy skip this block.
            routerThread = null;
            stopTunnel();
            stopVpn();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            VpnStateManager.getInstance().removeListener(this);
            VpnStateManager.getInstance().setVpnEnabled(false);
            b.a(context, "1001");
        }
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            VpnStateManager.getInstance().addListener(this);
            // A repeated start command while the tunnel is open only registers the listener again.
            if (tunnelFd == null && establishVpn()) {
                routerThread = new Thread(this, "Router");
                routerThread.start();
                context = this;
                b.a(context, "1000");
            }
        } catch (Exception e) {
        }
        return START_STICKY;
    }

    @Override
    public boolean protect(int socket) {
        return super.protect(socket);
    }

    @Override
    public synchronized void run() {
        // tunnelFd keeps ownership of the descriptor, and stopVpn closes it.
        if (tunnelFd != null)
            startTunnel(tunnelFd.getFd(), getApplicationContext());
    }

    private native void startTunnel(int fd, Context ctx);

    private native int stopTunnel();
}

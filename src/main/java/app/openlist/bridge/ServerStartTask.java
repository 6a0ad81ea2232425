/*
 * A Function0 task that runs the OpenList core for OpenListCoreService. It calls
 * OpenListCoreBridge.startServer with the port, directory and credentials captured at
 * construction, and stops the service once that call returns. It yields Unit because Function0
 * must produce a value.
 */
package app.openlist.bridge;

import android.util.Log;

import kotlin.Unit;

import garvifen.xyz.sha1.OpenListCoreBridge;
import garvifen.xyz.sha1.OpenListCoreService;

import kotlin.jvm.functions.Function0;

public final class ServerStartTask implements Function0
{
    public final int port;
    public final String dir;
    public final String pass;
    public final String user;
    public final OpenListCoreService service;

    public ServerStartTask(final int port, final String dir, final String pass, final String user, final OpenListCoreService service) {
        this.port = port;
        this.dir = dir;
        this.pass = pass;
        this.user = user;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        Log.i("OpenListCoreService", "Starting OpenList core on port " + port);
        // Blocks until the core server exits, then stops the service
        OpenListCoreBridge.INSTANCE.startServer(this.port, this.dir, this.pass, this.user);
        Log.i("OpenListCoreService", "OpenList core returned");
        // Ties the service's lifetime to the server, so the service ends itself whenever
        // startServer returns normally.
        this.service.stopSelf();
        return Unit.INSTANCE;
    }
}

/*
 * Exposes a permissions method channel on the engine's messenger and ties a PermissionManager to
 * whichever activity is currently attached. attachToEngine must run first: it creates the manager
 * and installs a Holder handler built from the context, the manager and two ReflectionCodecHelper
 * instances. Activity attach gives the manager the activity, adds it as a listener on the binding
 * and adds it to the binding's format set. Detach undoes all three. The three fields are the state
 * shared across these callbacks, and reattach and config-change detach simply delegate.
 */
package app.permissions;

import android.app.Activity;
import android.content.Context;

import binding.EngineBinding;

import app.webview.PluginBinding;

import java.util.HashSet;

import lifecycle.ActivityListener;

import messaging.MessageBus;
import messaging.MethodEndpoint;

import plugins.EnginePlugin;

import holders.Holder;

public final class PermissionsPlugin implements EnginePlugin, ActivityListener {
    public MethodEndpoint methodChannel;
    public PermissionManager permissionManager;
    public PluginBinding activityBinding;

    @Override
    public final void attachToActivity(PluginBinding pluginBinding) {
        // The binding's target is cast to Activity, so any other target type throws
        // ClassCastException here.
        Activity activity = (Activity) pluginBinding.target;
        PermissionManager permissionManager = this.permissionManager;
        // The manager is null until attachToEngine has run, and then no activity is assigned.
        if (permissionManager != null) {
            permissionManager.activity = activity;
        }
        // Kept so detachFromActivity can remove the same listener and set entry from this binding.
        this.activityBinding = pluginBinding;
        pluginBinding.addListener(permissionManager);
        ((HashSet) this.activityBinding.format).add(this.permissionManager);
    }

    @Override
    public final void reattachToActivity(PluginBinding pluginBinding) {
        attachToActivity(pluginBinding);
    }

    @Override
    public final void detachFromActivity() {
        PermissionManager permissionManager = this.permissionManager;
        if (permissionManager != null) {
            permissionManager.activity = null;
        }
        // Guards a detach that arrives with no prior attach.
        if (this.activityBinding != null) {
            this.activityBinding.removeListener(permissionManager);
            ((HashSet) this.activityBinding.format).remove(this.permissionManager);
        }
        this.activityBinding = null;
    }

    @Override
    public final void detachFromActivityForConfigChanges() {
        detachFromActivity();
    }

    @Override
    public final void attachToEngine(EngineBinding engineBinding) {
        Context context = engineBinding.context;
        // Each engine attach builds a fresh manager, replacing any earlier one.
        this.permissionManager = new PermissionManager(context);
        MessageBus messenger = engineBinding.messenger;
        this.methodChannel = new MethodEndpoint(messenger, "flutter.baseflow.com/permissions/methods", 1);
        this.methodChannel.setHandler(new Holder(context, new ReflectionCodecHelper(0), this.permissionManager, new ReflectionCodecHelper(1)));
    }

    @Override
    public final void detachFromEngine(EngineBinding engineBinding) {
        // The handler is cleared before the endpoint reference is dropped, and permissionManager
        // is left in place.
        this.methodChannel.setHandler(null);
        this.methodChannel = null;
    }
}

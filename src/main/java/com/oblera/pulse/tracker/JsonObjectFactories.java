package com.oblera.pulse.tracker;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.environment.ApplicationProperties;
import com.oblera.pulse.tracker.environment.DeviceProperties;
import com.oblera.pulse.tracker.environment.ProviderProperties;
import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.environment.TrackerProperties;
import com.oblera.pulse.tracker.internal.utils.ObleraUtils;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.util.Date;

/**
 * Several factory methods for classes that need to be loaded in the Pulse Json schema.
 */
public final class JsonObjectFactories {
  public static final String PLACEHOLDER = "0";

  // JsonObjectFactories should not be instantiated.
  private JsonObjectFactories() {}

  /**
   * @param info - A NetworkInfo class from Android.
   * @return a version that fits the pulse schema, or null if the network type is not supported.
   *     Fields included: networkType (see {@link #getNetworkType}) and networkState (see {@link
   *     #getNetworkState}).
   */
  public static JsonObject convertToNetworkJsonObject(NetworkInfo info) {
    final String networkType = getNetworkType(info);
    if (networkType == null) {
      return null;
    }
    final String networkState = getNetworkState(info);
    final JsonObject obj = new JsonObject();
    obj.addProperty("networkType", networkType);
    obj.addProperty("networkState", networkState);
    return obj;
  }

  /** Create actor */
  public static JsonObject createActor() {
    final JsonObject obj = new JsonObject();
    obj.addProperty("@id", PLACEHOLDER);
    return obj;
  }

  /** Create Application */
  public static JsonObject createApplication(PulseEnvironment env) {
    final ApplicationProperties c = env.getApplicationProperties();
    final JsonObject obj = new JsonObject();
    obj.addProperty("@type", "Application");
    obj.addProperty("@id", c.getSdrnSignature());
    obj.addProperty("version", c.getVersionCode());
    return obj;
  }

  /** Create Device object. */
  public static JsonObject createDevice(PulseEnvironment env) {
    final DeviceProperties c = env.getDeviceProperties();
    final JsonObject obj = new JsonObject();
    obj.addProperty("@type", "Device");
    obj.addProperty("environmentId", PLACEHOLDER);
    obj.addProperty("jweIds", PLACEHOLDER);
    obj.addProperty("deviceType", c.getType());
    obj.addProperty("hardware", c.getHardware());
    obj.addProperty("manufacturer", c.getManufacturer());
    obj.addProperty("model", c.getModel());
    obj.addProperty("osType", c.getOsType());
    obj.addProperty("osVersion", c.getOsVersion());
    obj.addProperty("product", c.getProduct());
    obj.addProperty("release", c.getRelease());
    obj.addProperty("sdkVersion", c.getSdkVersion());
    obj.addProperty("screenSize", c.getDefaultDisplaySizePixels());
    // now we add all the 'active' (connected) networks the device is aware of to the device class
    final NetworkInfo[] networkInfos = c.getConnectedNetworkInfo();
    if (networkInfos.length > 0) {
      final JsonObject international = new JsonObject();
      final JsonArray array = new JsonArray();
      for (final NetworkInfo info : networkInfos) {
        final JsonObject network = convertToNetworkJsonObject(info);
        if (network != null) {
          array.add(network);
        }
      }
      if (array.size() > 0) {
        international.addProperty("@type", "NetworkConnectivity");
        international.add("networks", array);
        obj.add("networkConnectivity", international);
      }
    }
    return obj;
  }

  public static JsonObject createGeoCoordinates(PulseEnvironment env) {
    final Location location = env.getLocation();
    if (location == null) {
      return null;
    }
    final JsonObject obj = new JsonObject();
    obj.addProperty("@type", "GeoCoordinates");
    obj.addProperty("latitude", Double.toString(location.getLatitude()));
    obj.addProperty("longitude", Double.toString(location.getLongitude()));
    obj.addProperty("accuracy", Float.toString(location.getAccuracy()));
    obj.addProperty("timestamp", ObleraUtils.formatDate(new Date(location.getTime())));
    return obj;
  }

  /**
   * Creates properties object.
   *
   * @param env an instance of {@link PulseEnvironment}
   * @return JSON object {@link JsonObject}
   */
  public static JsonObject createProvider(PulseEnvironment env) {
    final ProviderProperties c = env.getProviderProperties();
    final JsonObject obj = new JsonObject();
    obj.addProperty("@type", "Provider");
    obj.addProperty("@id", c.getId());
    obj.addProperty("product", c.getProduct());
    obj.addProperty("productType", c.getProductType());
    final String productTag = c.getProductTag();
    if (!TextUtils.isEmpty(productTag)) {
      obj.addProperty("productTag", productTag);
    }
    return obj;
  }

  /** Create Tracker */
  public static JsonObject createTracker(PulseEnvironment env) {
    final TrackerProperties c = env.getTrackerProperties();
    final JsonObject obj = new JsonObject();
    obj.addProperty("@type", "Tracker");
    obj.addProperty("name", c.getName());
    obj.addProperty("type", c.getType());
    obj.addProperty("version", c.getVersionName() + "-" + c.getVersionCode());
    return obj;
  }

  /**
   * Get the network state, as defined by Pulse.
   *
   * <p>available - networks in disconnected or disconnecting state connected - networks in
   * connected or connecting state bound - networks in any other state
   */
  public static String getNetworkState(NetworkInfo info) {
    final NetworkInfo.State state = info.getState();
    switch (state) {
      case CONNECTED:
      case CONNECTING:
        return "connected";
      case DISCONNECTED:
      case DISCONNECTING:
        return "available";
      default:
        return "bound";
    }
  }

  /**
   * Returns the type, or null if the type is not recognised. For a full list of types, see
   * ConnectivityManager class.
   *
   * @param info - the NetworkInfo object to be processed.
   * @return network type, or null if network type is not supported
   */
  public static String getNetworkType(NetworkInfo info) {
    switch (info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return "wifi";
      case ConnectivityManager.TYPE_BLUETOOTH:
        return "bluetooth";
      case ConnectivityManager.TYPE_MOBILE:
      case ConnectivityManager.TYPE_MOBILE_DUN:
      case ConnectivityManager.TYPE_MOBILE_HIPRI:
      case ConnectivityManager.TYPE_MOBILE_MMS:
      case ConnectivityManager.TYPE_MOBILE_SUPL:
        return "mobile";
      case ConnectivityManager.TYPE_WIMAX:
        return "wimax";
      case ConnectivityManager.TYPE_ETHERNET:
        return "ethernet";
      case ConnectivityManager.TYPE_VPN:
        return "vpn";
      default:
        return null;
    }
  }
}

/*
 * Runs one engine or signature update through a set of native calls, and decodes notifications
 * that the native side sends back while it works. A public update() reads the current config from
 * MavapiManager and, while holding the MavapiManager class lock, resets the native session, then
 * initializes, downloads and installs in that order, stopping at the first non-zero code. During
 * this the native side calls mainCallback, which turns its pipe-separated key=value text into a
 * map and, for the minimum-engine-version notification, compares dotted versions part by part. A
 * mismatch is reported to the registered UpdateResultCallback.
 */
package com.brarilia.mavapi;

import android.util.Log;

import com.drabevik.max.security.pro.MavapiManager;
import com.drabevik.max.security.pro.UpdateResultCallback;

import java.util.HashMap;

public class MavapiUpdater
{
  private static final int MAVUPDATE_NOTIFY_MIN_ENGINE_VERSION_REQUIRED = 0;
  private static String TAG = MavapiUpdater.class.getSimpleName();
  /**
   * Created lazily by getInstance under the class lock, so every caller shares one native session
   * and one callback.
   */
  private static MavapiUpdater INSTANCE = null;

  /**
   * When null, mainCallback skips parsing and always answers 0.
   */
  private UpdateResultCallback mCallbacks;

  private synchronized native int initialize(final MavapiConfig config);
  private synchronized native int downloadUpdate();
  private synchronized native int installUpdate();
  private synchronized native void uninitialize();

  private MavapiUpdater() {}

  public static synchronized MavapiUpdater getInstance() throws UnsatisfiedLinkError {
    if (INSTANCE == null)
    {
      INSTANCE = new MavapiUpdater();
    }
    return INSTANCE;
  }

  public void setCallbacks(UpdateResultCallback callbacks) {
    mCallbacks = callbacks;
  }


  /**
   * Locks this instance and then the MavapiManager class, so other code that takes both should
   * take them in the same order.
   */
  public synchronized int update() {
    return update(MavapiManager.getConfig());
  }

  private int update(MavapiConfig mavapiConfig) {
    synchronized (MavapiManager.class) {
      // A product value of 0 returns 1 before any native call is made.
      if (mavapiConfig.getUpdateProduct() == 0) {
        Log.e(TAG, "Engine update is not supported anymore");
        return 1;
      }

      int ret = 0;
      // Clears any session left from an earlier run before initializing again; each failure path
      // after a successful initialize also uninitializes before it returns.
      uninitialize();
      ret = initialize(mavapiConfig);
      if (ret != 0) {
        Log.e(TAG, "MavapiUpdater initialization failed.");
        return ret;
      }

      Log.d(TAG, "mavapi config " + mavapiConfig.getPinnedSslPublicKeys());
      ret = downloadUpdate();
      if (0 != ret) {
        uninitialize();
        return ret;
      }
      Log.v(TAG, "MavapiUpdater download update success.");
      ret = installUpdate();
      if (0 != ret) {
        uninitialize();
        return ret;
      }
      Log.v(TAG, "MavapiUpdater install update success.");
      uninitialize();
      return ret;
    }
  }

  /**
   * Called from native code for updater notifications
   * @param notification The notification type
   * @param message Pipe separated key=value pairs with additional data for the notification
   * @return result code passed back to the native updater
   */
  private int mainCallback(final int notification, String message)
  {
    int ret = 0;
    if (mCallbacks != null) {
      if (message == null) {
        Log.e(TAG, "Internal. MainCallback received null data!");
        return 0;
      }
      HashMap<String, String> hmParams = new HashMap<String, String>();


      // parse params into hm
      String[] params = message.split("\\|");
      for (String elem : params) {
        String[] pair = elem.split("=", 2);
        // The limit of 2 keeps any further '=' characters inside the value.
        hmParams.put(pair[0], pair[1]);
      }

      switch (notification) {
        case MAVUPDATE_NOTIFY_MIN_ENGINE_VERSION_REQUIRED: {
          if (MavapiManager.getConfig().getUpdateProduct() != 1) {
            break;
          }

          if (!hmParams.containsKey("ReqMinEngine")) {
            break;
          }

          if (!hmParams.containsKey("CurrentEngine")) {
            Log.w(TAG, "Unknown engine version. Will update the VDF");
            break;
          }
          String[] reqMinEngine = hmParams.get("ReqMinEngine").split("\\.");
          String[] currentEngine = hmParams.get("CurrentEngine").split("\\.");

          // Both versions need exactly four dotted parts. Otherwise the mismatch is logged and 1
          // is returned without notifying the callback.
          if ((reqMinEngine.length == currentEngine.length) && (currentEngine.length == 4)) {
            // compare greater version
            for (int i = 0; i < reqMinEngine.length; ++i) {
              int iReq = Integer.parseInt(reqMinEngine[i]);
              int iCurrent = Integer.parseInt(currentEngine[i]);
              if (iReq > iCurrent) {
                mCallbacks.onResult(hmParams.get("CurrentEngine"), hmParams.get("ReqMinEngine"));
                ret = 1;
                break;
              } else if (iReq < iCurrent) {
                break;
              }
            }
          } else {
            Log.e(TAG, "Failed to compare current engine version (" + hmParams.get("CurrentEngine") + ") with required minimum engine version (" + hmParams.get("ReqMinEngine") + ")");
            ret = 1;
          }

          break;
        }
        default:
          break;
      }
    }
    return ret;
  }
}

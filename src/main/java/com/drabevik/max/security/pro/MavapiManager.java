package com.drabevik.max.security.pro;

import android.content.Context;
import android.util.Log;

import com.brarilia.mavapi.MavapiConfig;

import java.io.IOException;

/**
* MAVAPI initialization manager.
*/
public class MavapiManager {

	private static final String tag = MavapiManager.class.getSimpleName();

	private static MavapiConfig config;

	private MavapiManager() {
		super();
	}

	/**
	* Mavapi Configuration.
	*
	* @return the config
	*/
	public static MavapiConfig getConfig() {
		// Only initialize() sets the config, so any call made before it fails fast here.
		if (config == null) {
			throw new IllegalStateException("Mavapi not initialized");
		}

		return config;
	}

	/**
	 * A missing or unloadable native library is only logged, so initialization still continues to
	 * the asset extraction.
	 */
	private static final void loadNativeLib(Context c) {
		try {
			NativeLibLoader.withLogListener(new NativeLibLoader.LogListener() {
				@Override
				public void onLog(String s) {
					Log.i(tag, s);
				}
			}).load(c, "antivirus");
		} catch (UnsatisfiedLinkError e) {
			Log.e(tag, "Unable to load native av lib", e);
		}
	}

	/**
	* Initialize synchronously.
	*
	* @param context context
	* @param config  the configuration
	* @throws IOException             on an I/O error
	* @throws InitializationException if a fatal error during the initialization occurs
	*/
	public static synchronized void initialize(Context context, MavapiConfig config) throws IOException, InitializationException {
		// Stored before any step that can throw, so getConfig() returns this config even after a
		// failed initialize().
		MavapiManager.config = config;
		// The directory results are only logged; a false value does not stop initialization.
		boolean tmp = FileUtils.ensureDirectory(config.getTempPath());
		boolean updt = FileUtils.ensureDirectory(config.getUpdatePath());
		boolean bkp = FileUtils.ensureDirectory(config.getBackupPath());
		Log.v(tag, "MAVAPI initialize - tempDir: " + tmp + " updateDir: " + updt + " backupDir: " + bkp);

		// The library is loaded before its native components are extracted to the install path.
		loadNativeLib(context);
		new ZipAssetExtractor("antivirus", config.getInstallPath())
				.extractNativeComponents(context);
	}

}

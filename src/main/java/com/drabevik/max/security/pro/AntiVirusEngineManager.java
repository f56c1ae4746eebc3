/*
 * Lazily built, process-wide holder of the one AntiVirusEngine the app uses. On first access it
 * reads the integer meta-data ANTI_VIRUS_ENGINE from the app's own manifest and builds the
 * matching engine. getEngine and getEngineId then return that same choice for the life of the
 * process.
 */
package com.drabevik.max.security.pro;

import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

public class AntiVirusEngineManager {
	private static volatile AntiVirusEngineManager instance;
	private int engineId = 0;
	private AntiVirusEngine engine = null;
	private AntiVirusEngineManager(){
		try {
			// A missing key yields the default 0. If the package lookup fails, engineId also stays
			// 0 and DefaultAntiVirusEngine is chosen.
			engineId = HSApplication.c().getPackageManager().getApplicationInfo(HSApplication.c().getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getInt("ANTI_VIRUS_ENGINE", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("AntiVirusEngineManager","Engine id incorrect: " + e.getMessage());
			e.printStackTrace();
		}
		Logger.debug("AntiVirusEngineManager","Engine ID = " + engineId );

		if(engine == null) {
			// Only id 1 selects BrariliaEngine. Id 0 and every unknown id fall back to
			// DefaultAntiVirusEngine.
			switch(engineId) {
				case 0:
					engine = new DefaultAntiVirusEngine();
					break;
				case 1:
					engine = new BrariliaEngine();
					break;
				default:
					engine = new DefaultAntiVirusEngine();
			}
		}
	}

	public static AntiVirusEngineManager getInstance() {
		// Double-checked locking: the volatile field lets later callers skip the lock, and the
		// second null check under the lock stops two first callers from each building a manager.
		if (instance == null) {
			synchronized (AntiVirusEngineManager.class) {
				if (instance == null) {
					instance = new AntiVirusEngineManager();
				}
			}
		}
		return instance;
	}

	public AntiVirusEngine getEngine() {
		return engine;
	}

	public int getEngineId() {
		return engineId;
	}

}

/*
 * ScanTask whose background step takes one HSSecurityInfo and returns null when none is given.
 * Otherwise it returns that same item, after possibly passing it to the selected engine's
 * deleteThreat while the task is still running.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.drabevik.max.security.pro.ScanTask.ScanTaskListener;

import java.io.File;

public class SecurityScanTask extends ScanTask {

	public SecurityScanTask(final ScanTaskListener listener) {
		super(listener);
	}

	protected HSSecurityInfo scanInfo(HSSecurityInfo... params) {
		if (params == null || params.length == 0)
			return null;

		HSSecurityInfo info = params[0];
		// With a non-empty j(), the item is updated from a File of that path; when c() is then
		// false, the engine is skipped.
		if (!TextUtils.isEmpty(info.j())) {
			info.a(new File(info.j())).a(2);
			if (!info.c())
				return info;
		}

		if (isRunning()) {
			AntiVirusEngineManager.getInstance().getEngine().deleteThreat(info);
		}
		return info;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// params must really be an HSSecurityInfo array; a plain Object[] fails the cast.
		return scanInfo((HSSecurityInfo[])params);
	}

}

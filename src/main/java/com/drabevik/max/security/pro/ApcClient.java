/*
 * Sends metadata about installed apps to a remote file-query backend through Retrofit and writes
 * the returned verdicts back onto the same InstalledApkInfo objects. One instance is built when
 * the class loads, and it stores the Retrofit service in a static field. queryDetections builds
 * one user description and one device description that every request entry shares. It adds an
 * entry for each app whose cached verdict has expired and posts all entries in a single call. It
 * then copies category, detection name and expiry onto the apps whose SHA-256 matches a returned
 * verdict.
 */
package com.drabevik.max.security.pro;

import android.os.Build;

import com.brarilia.mavapi.apc.MavapiAPC;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApcClient {
	/**
	 * Built when the class loads, so the constructor, and with it the assignment of the static
	 * service, runs once.
	 */
	private static final ApcClient INSTANCE = new ApcClient();
	private static ApcService service;

	private ApcClient() {
		// Only the connect timeout is set, to 3 seconds; read and write timeouts keep OkHttp's
		// defaults.
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS);


		service = new Retrofit.Builder()
				.client(builder.build())
				.baseUrl("https://query-api.eu1.apc.brarilia.com")
				.addConverterFactory(GsonConverterFactory.create())
				.build().create(ApcService.class);
	}

	public static ApcClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Changes and returns the list it is given, not a copy; apps the backend does not answer keep
	 * their earlier verdict fields. The call blocks on execute(), so it cannot run on Android's
	 * main thread.
	 */
	public List<InstalledApkInfo> queryDetections(String apiKey, String BrandIdUserId, List<InstalledApkInfo> apps) throws MavapiAPC.ApiException {

		String lang = Locale.getDefault().getLanguage();
		// Country, operator code and SIM country are sent as the literal text "N/A"; only the
		// language comes from the device.
		String country = "N/A";
		String networkOperationCode = "N/A";
		String simCountryIso = "N/A";

		UserInfo userInfo = new UserInfo(lang, country, networkOperationCode, simCountryIso);


		String model = Build.DEVICE;
		String mdl = Build.MODEL;


		String arch = System.getProperty("os.arch");
		String cpu = Build.CPU_ABI;

		String os = Build.VERSION.RELEASE;

		DeviceInfo deviceInfo = new DeviceInfo(model, mdl, arch, cpu, os);
		Gson gson = new Gson();
		JsonObject hashesToSubapkHashes = new JsonObject();
		// Maps each package name in the list to its APK hash, so an app's installer hash can be
		// found when the installer is also in the list; a repeated package name keeps the last
		// hash.
		Map<String, String> packageToHash = new HashMap<String, String>();

		for (InstalledApkInfo app : apps)
			packageToHash.put(app.packageName, app.sha256);

		for (InstalledApkInfo app : apps) {
			// Apps whose stored expiry is still in the future are left out; a null expiry, as on a
			// freshly built entity, always sends the app.
			if (app.apcTtl != null && app.apcTtl > System.currentTimeMillis())
				continue;
			FileInfoRequest fileInfoRequest = FileInfoRequest.fromEntity(
					app, packageToHash.get(app.packageInstaller), userInfo, deviceInfo);
			// Entries are keyed by the app's SHA-256, so two apps with the same hash leave only
			// the later entry.
			hashesToSubapkHashes.add(app.sha256, gson.toJsonTree(fileInfoRequest));
		}


		// Send request to backend
		ApcRequest apcRequest = new ApcRequest(hashesToSubapkHashes,
				new UserMetadata(BrandIdUserId), 0);

		Response<ApcRequest> response;
		try {
			response = service.queryFiles(
					apiKey,
					apcRequest).execute();
		} catch (IOException e) {
			// Network failures are rethrown as ApiException carrying the I/O message.
			throw new MavapiAPC.ApiException(e.getMessage());
		}

		if (!response.isSuccessful()) {
			// A 401 gets its own message; any other unsuccessful status is thrown together with
			// its code.
			if (response.code() == 401) {
				throw new MavapiAPC.ApiException("Unauthorized! Please use a valid API key!");
			} else {
				throw new MavapiAPC.ApiException(response.code(), "Unsuccessful APC call!");
			}
		}

		ApcRequest responseBody = response.body();
		// The reply uses the request shape, with its sha256 field expected to map each file hash
		// to a verdict; any other shape leaves every app unchanged.
		if (responseBody != null && responseBody.getHashes().isJsonObject()) {
			Map<String, DetectionResult> detectionMap = new HashMap<>();
			JsonObject jsonObject = responseBody.getHashes().getAsJsonObject();
			for (Map.Entry<String, JsonElement> s : jsonObject.entrySet()) {
				detectionMap.put(s.getKey(), gson.fromJson(s.getValue(), DetectionResult.class));
			}
			long now = System.currentTimeMillis();
			for (InstalledApkInfo app : apps) {
				DetectionResult detectionResult = detectionMap.get(app.sha256);
				if (detectionResult != null) {
					app.apcCategory = detectionResult.category;
					app.apcDetection = detectionResult.detName != null ? detectionResult.detName : "";
					// ttl is in seconds: a ttl of 3600 at now = 1,000,000 ms gives an expiry of
					// 4,600,000 ms, which the skip test above compares against.
					app.apcTtl = now + TimeUnit.SECONDS.toMillis(detectionResult.ttl);
				}
			}
		}
		return apps;
	}

}

/*
 * Drives an in-app update download through the system DownloadManager and reports progress as
 * small string-keyed maps whose "state" entry is idle, waiting, downloading, ready or failed.
 * startDownload clears earlier work, enqueues the APK and records its id, URL, version and
 * expected SHA-256 in the preferences. currentStatus finds that download again through
 * matchingDownloadId and reads its cursor row. Once the download has finished, it checks the file
 * with verifyApk and turns the verdict into a map with resultToMap. The last verdict is cached in
 * lastVerified, and the "new_app" preference outlives reset so a recorded separate package keeps
 * reporting ready.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.eldelio.client.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateManager {
	/**
	 * Shared immutable status reported when there is no matching download, no cursor row, or no
	 * usable file.
	 */
	public static final Map EMPTY_STATE;
	/**
	 * Last verification verdict keyed by the file fingerprint; reset clears it so a new download
	 * is hashed afresh.
	 */
	public CachedThumbnail lastVerified;
	public final MainActivity activity;
	public final DownloadManager downloadManager;
	public final SharedPreferences prefs;
	public final UpdateConfig store;

	static {
		Map map = Collections.singletonMap("state", "idle");
		map.getClass();
		EMPTY_STATE = map;
	}

	public UpdateManager(MainActivity activity, DownloadManager downloadManager, SharedPreferences prefs, UpdateConfig store) {
		this.activity = activity;
		this.downloadManager = downloadManager;
		this.prefs = prefs;
		this.store = store;
	}

	/**
	 * Builds a status carrying the given reason next to state=failed, e.g. failure("space") gives
	 * {state=failed, failure=space}.
	 */
	public static Map failure(String failure) {
		return CollectionUtils.mapOf(new CachedThumbnail("state", "failed"), new CachedThumbnail("failure", failure));
	}

	/**
	 * Removes the queued download, the APK and the verified-updates directory contents, then
	 * clears every preference except "new_app". Throws UpdateException("storage") when the APK
	 * survives deletion or the preferences cannot be committed, so a half-cleared state surfaces
	 * as an error.
	 */
	public final void reset() {
		SharedPreferences.Editor editor;
		this.lastVerified = null;
		SharedPreferences prefs = this.prefs;
		String newApp = prefs.getString("new_app", null);
		long dmId = prefs.getLong("id", -1L);
		if (dmId >= 0L) {
			long[] ids = new long[1];
			ids[0] = dmId;
			this.downloadManager.remove(ids);
		}
		File file = this.apkFile();
		// A failed delete is only an error if the file still exists; a missing file counts as
		// already removed.
		if (!file.delete() && file.exists()) {
			throw new UpdateException("storage");
		}
		CoroutineUtilsKt.deleteStaleFiles(new File(this.activity.getFilesDir(), "verified-updates"), null, 6);
		// The "new_app" value was read before clear() and is written back here so a recorded
		// separate package outlives the reset.
		editor = prefs.edit().clear();
		if (newApp != null) {
			editor.putString("new_app", newApp);
		}
		if (!editor.commit()) {
			throw new UpdateException("storage");
		}
	}

	/**
	 * Fixed location of the downloaded APK inside app-specific external storage; logs and returns
	 * null when that storage is unavailable.
	 */
	public final File apkFile() {
		File dir = this.activity.getExternalFilesDir((String) null);
		if (dir != null) {
			return new File(dir, "updates/client.apk");
		}
		Log2.error("Required value was null.");
		return null;
	}

	/**
	 * Decides what the downloaded file is relative to the request and the installed app. With a
	 * non-empty expected hash the file's SHA-256 must match first. Then the archive's version name
	 * must equal the requested version. After that, the package name, version code and signer sets
	 * choose between downgrade, update, separate app, up-to-date and mismatch.
	 */
	public final VerifyResult verifyApk(File file, UpdateRequest request)
			throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
		Context activity = this.activity;
		PackageManager pm = activity.getPackageManager();
		pm.getClass();
		String appPackage = activity.getPackageName();
		appPackage.getClass();
		String expectedHash = request.apkSha256;
		// Mismatch is the fallback verdict for every check below that does not pass.
		VerifyResult result = PackageMismatchResult.INSTANCE;
		// An empty expected hash skips hashing entirely and relaxes the signer checks further
		// down.
		if (expectedHash.length() > 0) {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// Reads in 64 KiB chunks so the whole APK never has to sit in memory.
			byte[] buffer = new byte[65536];
			FileInputStream inputStream = new FileInputStream(file);
			try {
				while (true) {
					int bytesRead = inputStream.read(buffer);
					if (bytesRead < 0) {
						break;
					}
					md.update(buffer, 0, bytesRead);
				}
			} catch (Throwable e) {
				// Rethrows the read error after closing the stream through closeQuietly.
				try {
					throw e;
				} finally {
					CoroutineUtilsKt.closeQuietly(inputStream, e);
				}
			}
			inputStream.close();
			byte[] hashBytes = md.digest();
			hashBytes.getClass();
			// Hex-encode the digest so it can be compared with the expected checksum
			HexStyle format = HexStyle.DEFAULT;
			format.getClass();
			int size = hashBytes.length;
			int limit = hashBytes.length;
			if (size > limit) {
				throw new IndexOutOfBoundsException("startIndex: 0, endIndex: " + size + ", size: " + limit);
			}
			if (size < 0) {
				Log2.error("startIndex: 0 > endIndex: " + size);
				return null;
			}
			String hashHex = "";
			if (size != 0) {
				int[] digits;
				if (format.upperCase) {
					digits = HexDigits.UPPER;
				} else {
					digits = HexDigits.LOWER;
				}
				ByteStyle bytesStyle = format.bytes;
				if (bytesStyle.ungrouped) {
					if (bytesStyle.noAffixes) {
						// Each byte becomes two hex digits, so the 32-byte SHA-256 digest yields a
						// 64-character string.
						char[] chars = new char[HexDigits.checkedLength((long) size << 1)];
						int pos = 0;
						for (int index = 0; index < size; index++) {
							pos = HexDigits.appendByte(hashBytes, index, digits, chars, pos);
						}
						hashHex = new String(chars);
					} else {
						if (size <= 0) {
							Log2.error("Failed requirement.");
							return null;
						}
						char[] chars = new char[HexDigits.checkedLength((long) size << 1)];
						int pos = HexDigits.appendString("", chars,
								HexDigits.appendByte(hashBytes, 0, digits, chars, HexDigits.appendString("", chars, 0)));
						for (int index = 1; index < size; index++) {
							pos = HexDigits.appendString("", chars, HexDigits.appendByte(hashBytes, index, digits, chars,
									HexDigits.appendString("", chars, HexDigits.appendString("", chars, pos))));
						}
						hashHex = new String(chars);
					}
				} else {
					if (size <= 0) {
						Log2.error("Failed requirement.");
						return null;
					}
					int lineBreaks = (size - 1) / Integer.MAX_VALUE;
					int lastLine = size % Integer.MAX_VALUE;
					int capacity = HexDigits.checkedLength(((long) size << 1)
							+ (((long) (((lastLine == 0 ? Integer.MAX_VALUE : lastLine) - 1) / Integer.MAX_VALUE) << 1) + lineBreaks));
					char[] chars = new char[capacity];
					int groupIndex = 0;
					int pos = 0;
					int lineIndex = 0;
					for (int index = 0; index < size; index++) {
						if (lineIndex == Integer.MAX_VALUE) {
							chars[pos] = '\n';
							pos++;
							groupIndex = 0;
							lineIndex = 0;
						} else if (groupIndex == Integer.MAX_VALUE) {
							pos = HexDigits.appendString("  ", chars, pos);
							groupIndex = 0;
						}
						if (groupIndex != 0) {
							pos = HexDigits.appendString("", chars, pos);
						}
						pos = HexDigits.appendString("", chars,
								HexDigits.appendByte(hashBytes, index, digits, chars, HexDigits.appendString("", chars, pos)));
						groupIndex++;
						lineIndex++;
					}
					if (pos != capacity) {
						Log2.error("Check failed.");
						return null;
					}
					hashHex = new String(chars);
				}
			}
			// Plain equals comparison, so the expected hash must match the letter case and layout
			// that HexStyle.DEFAULT produces.
			if (!hashHex.equals(expectedHash)) {
				return result;
			}
		}
		// Signing certificates on API 28+, legacy signatures before
		int flags;
		if (Build.VERSION.SDK_INT >= 28) {
			flags = 134217728;
		} else {
			flags = 64;
		}
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), flags);
		if (archiveInfo != null) {
			String packageName = archiveInfo.packageName;
			packageName.getClass();
			// The archive must parse, carry a non-blank package name and declare exactly the
			// requested version name; otherwise the result stays mismatch.
			boolean matchesVersion = !PackageUtils.isBlank(packageName)
					&& Intrinsics.areEqual(archiveInfo.versionName, request.version);
			if (matchesVersion) {
				SignatureInfo candidateSigs = SignatureInfo.of(archiveInfo);
				Set candidateSet = candidateSigs.signers;
				// When a hash was given, an archive with no signers is rejected; without a hash
				// the signer set may be empty.
				if (expectedHash.length() <= 0 || !candidateSet.isEmpty()) {
					// Same package as this app is compared against the installed copy; a different
					// package is treated as a separate app.
					if (packageName.equals(appPackage)) {
						PackageInfo installedInfo = pm.getPackageInfo(appPackage, flags);
						long candidateVersion = Build.VERSION.SDK_INT >= 28
								? archiveInfo.getLongVersionCode() : (long) archiveInfo.versionCode;
						installedInfo.getClass();
						long installedVersion = Build.VERSION.SDK_INT >= 28
								? installedInfo.getLongVersionCode() : (long) installedInfo.versionCode;
						// A lower version code than the installed one, e.g. 41 against 42, is
						// reported as a downgrade before signatures are looked at.
						if (candidateVersion < installedVersion) {
							return DowngradeResult.INSTANCE;
						}
						SignatureInfo installedSigs = SignatureInfo.of(installedInfo);
						Set installedSet = installedSigs.signers;
						// An empty signer set on either side, or identical sets, is accepted as an
						// update.
						if (installedSet.isEmpty() || candidateSet.isEmpty() || installedSet.equals(candidateSet)) {
							return UpdateResult.INSTANCE;
						}
						// Single-signer case: differing keys are still accepted if the installed
						// lineage is missing, the candidate lineage is missing, or either lineage
						// lists the other side's signer.
						if (installedSet.size() <= 1 && candidateSet.size() <= 1) {
							Set rotations = installedSigs.lineage;
							if (rotations == null) {
								return UpdateResult.INSTANCE;
							}
							Set candidateRotations = candidateSigs.lineage;
							if (candidateRotations == null
									|| candidateRotations.contains(CollectionsKt.first(installedSet))
									|| rotations.contains(CollectionsKt.first(candidateSet))) {
								return UpdateResult.INSTANCE;
							}
						}
					} else {
						// A different package is only accepted when it was pinned by a hash.
						if (expectedHash.length() <= 0) {
							return result;
						}
						return new VerifyOkResult(packageName);
					}
					// Same package with unrelated signers is reported as up-to-date when a hash
					// was given, which resultToMap shows as conflict; otherwise it is a mismatch.
					if (expectedHash.length() > 0) {
						return UpToDateResult.INSTANCE;
					}
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * True only when both version strings parse as integers and the installed one is at least the
	 * expected one. For example, expected "12" with installed "15" gives true, while installed
	 * "1.5" gives false. A missing package or any error also gives false.
	 */
	public final boolean isInstalledAtLeast(String packageName, String expectedVersion) {
		Object versionName;
		PackageInfo info;
		try {
			info = this.activity.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			if (versionName == null) {
				versionName = "";
			}
			Integer expected = StringsKt.toIntOrNull(expectedVersion);
			if (expected != null) {
				int expectedInt = expected.intValue();
				Integer installed = StringsKt.toIntOrNull((String) versionName);
				versionName = installed != null && expectedInt <= installed.intValue();
			} else {
				versionName = false;
			}
		} catch (Throwable error) {
			versionName = new ErrorResult(error);
		}
		if (versionName instanceof ErrorResult) {
			versionName = false;
		}
		return Intrinsics.areEqual(versionName, true);
	}

	/**
	 * Returns the recorded separate package only while it is still installed; if the lookup fails
	 * the key is dropped so later calls stop reporting ready.
	 */
	public final String pendingNewApp() {
		SharedPreferences prefs = this.prefs;
		String pendingApp = prefs.getString("new_app", null);
		if (pendingApp == null) {
			return null;
		}
		Object result;
		try {
			this.activity.getPackageManager().getPackageInfo(pendingApp, 0);
			result = true;
		} catch (Throwable error) {
			result = new ErrorResult(error);
		}
		if (result instanceof ErrorResult) {
			result = false;
		}
		if (Intrinsics.areEqual(result, true)) {
			return pendingApp;
		} else {
			prefs.edit().remove("new_app").commit();
			return null;
		}
	}

	/**
	 * Status used once a separate package is recorded; can_install reflects whether this app may
	 * currently request package installs.
	 */
	public final Map readyStatus() {
		Map result = MapsKt.createMapBuilder(8);
		result.put("state", "ready");
		result.put("package", "new_app");
		result.put("can_install", this.activity.getPackageManager().canRequestPackageInstalls());
		result.put("installed", true);
		return CollectionUtils.build(result);
	}

	/**
	 * Turns a verdict into a status map. Mismatch and downgrade become failures. Update, separate
	 * app and up-to-date become ready, with package set to update, new_app or conflict. Any other
	 * verdict type throws.
	 */
	public final Map resultToMap(VerifyResult result, UpdateRequest request) {
		String statePackage;
		boolean stateInstalled;
		String newApp;
		Map stateMap;
		Map state = null;
		if (result.equals(PackageMismatchResult.INSTANCE)) {
			state = failure("package");
		} else if (result.equals(DowngradeResult.INSTANCE)) {
			state = failure("downgrade");
		} else {
			if (result.equals(UpdateResult.INSTANCE)) {
				statePackage = "update";
			} else if (result instanceof VerifyOkResult) {
				statePackage = "new_app";
			} else {
				if (!result.equals(UpToDateResult.INSTANCE)) {
					throw new NoWhenBranchMatchedException();
				}
				statePackage = "conflict";
			}
			// Only a separate app reports installed, true when it is present at the requested
			// version or newer.
			stateInstalled = result instanceof VerifyOkResult &&
					isInstalledAtLeast(((VerifyOkResult) result).packageName, request.version);
			if (stateInstalled) {
				newApp = ((VerifyOkResult) result).packageName;
				SharedPreferences prefs = this.prefs;
				// Recording the installed separate package makes pendingNewApp short-circuit later
				// status and download calls to readyStatus.
				if (!Intrinsics.areEqual(prefs.getString("new_app", null), newApp)) {
					prefs.edit().putString("new_app", newApp).commit();
				}
			}
			stateMap = MapsKt.createMapBuilder(8);
			stateMap.put("state", "ready");
			stateMap.put("package", statePackage);
			stateMap.put("can_install", this.activity.getPackageManager().canRequestPackageInstalls());
			if (result instanceof VerifyOkResult) {
				stateMap.put("installed", stateInstalled);
			}
			state = CollectionUtils.build(stateMap);
		}
		return state;
	}

	/**
	 * Starts or resumes the update download described by the request and returns the resulting
	 * status map. Throws UpdateException with "url" or "storage" on an invalid URL, a failed
	 * reset, an unusable directory or an uncommitted preference write.
	 */
	public final Map startDownload(UpdateRequest request, boolean reset)
			throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
		String version = request.version;
		String url = request.url;
		// An installed separate package takes priority over any new download.
		if (pendingNewApp() != null) {
			return readyStatus();
		}
		if (!UrlValidator.isValid(url, true)) {
			throw new UpdateException("url");
		}
		// Unless a reset is forced, a download that is waiting, downloading or ready for the same
		// request is reused; idle or failed falls through to a fresh start.
		if (!reset) {
			Map status = currentStatus(request);
			if (CollectionsKt.contains(CollectionsKt.listOf(new String[]{"waiting", "downloading", "ready"}), status.get("state"))) {
				return status;
			}
		}
		// Clears the previous download and APK before enqueueing so the destination file is free.
		this.reset();
		File parent = this.apkFile().getParentFile();
		if (parent != null) {
			// Creates the updates directory when absent; failure to create it aborts with storage.
			if (!parent.isDirectory() && !parent.mkdirs()) {
				throw new UpdateException("storage");
			}
			long downloadId = this.downloadManager.enqueue(
					new DownloadManager.Request(
							Uri.parse(url).normalizeScheme())
						 .setTitle("Acme ".concat(version))
						 .setDescription("\u65b0\u7248\u672c\u5b89\u88c5\u5305")
						 .setMimeType("application/vnd.android.package-archive")
						 .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
						 .setDestinationUri(Uri.fromFile(this.apkFile()))
						 .setAllowedOverMetered(true)
						 .setAllowedOverRoaming(false));
			SharedPreferences prefs = this.prefs;
			// Stores exactly the values that matchingDownloadId compares later, so currentStatus
			// can find this download again.
			SharedPreferences.Editor editor = prefs.edit().clear().putLong("id",
					downloadId).putString("url",
					url).putString("version", version).putString("apk_sha256",
					request.apkSha256);
			String newApp = prefs.getString("new_app", null);
			if (newApp != null) {
				editor.putString("new_app", newApp);
			}
			if (!editor.commit()) {
				// Without the stored id the download could not be matched later, so it is
				// cancelled before failing.
				this.downloadManager.remove(downloadId);
				throw new UpdateException("storage");
			}
			Map waiting = Collections.singletonMap("state", "waiting");
			waiting.getClass();
			return waiting;
		}
		Log2.error("Required value was null.");
		return null;
	}

	/**
	 * Reports the status of the download matching the request. It is ready for a recorded separate
	 * app and idle when nothing matches. Otherwise it is derived from the DownloadManager row and,
	 * once successful, from the verified file.
	 */
	public final Map currentStatus(UpdateRequest request)
			throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
		Map state;
		String pendingApp = pendingNewApp();
		if (pendingApp != null) {
			state = readyStatus();
		} else {
			Long downloadId = this.matchingDownloadId(request);
			state = UpdateManager.EMPTY_STATE;
			if (downloadId == null) {
				state = UpdateManager.EMPTY_STATE;
			} else {
				Map stateMap;
				String progress;
				CachedThumbnail cached;
				VerifyResult verifyResult;
				Cursor cursor = this.downloadManager.query(
						(new DownloadManager.Query()).setFilterById(downloadId.longValue()));
				if (cursor != null) {
					try {
						if (!cursor.moveToFirst()) {
							state = UpdateManager.EMPTY_STATE;
						} else {
							int reason = (int) cursor.getLong(cursor.getColumnIndexOrThrow("reason"));
							int status = (int) cursor.getLong(cursor.getColumnIndexOrThrow("status"));
							File apk;
							if (status != DownloadManager.STATUS_SUCCESSFUL) {
								if (status != DownloadManager.STATUS_FAILED) {
									stateMap = MapsKt.createMapBuilder(8);
									// Running maps to downloading; every other non-final status,
									// such as pending or paused, maps to waiting.
									progress = status == DownloadManager.STATUS_RUNNING ? "downloading" : "waiting";
									stateMap.put("state", progress);
									long downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
									// Negative byte counts are clamped to zero; total is passed
									// through as reported.
									if (downloaded < 0L) {
										downloaded = 0L;
									}
									stateMap.put("downloaded", downloaded);
									stateMap.put("total", cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
									// Paused downloads explain the hold as network or wifi, with
									// no hold entry for other pause reasons.
									if (status == DownloadManager.STATUS_PAUSED) {
										String hold;
										if (reason == DownloadManager.PAUSED_WAITING_FOR_NETWORK) {
											hold = "network";
										} else if (reason != DownloadManager.PAUSED_QUEUED_FOR_WIFI) {
											hold = null;
										} else {
											hold = "wifi";
										}
										if (hold != null) {
											stateMap.put("hold", hold);
										}
									}
									state = CollectionUtils.build(stateMap);
								} else {
									String failure;
									// Only insufficient space gets its own failure reason; every
									// other error is reported as download.
									if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE) {
										failure = "space";
									} else {
										failure = "download";
									}
									state = failure(failure);
								}
							} else if ((apk = CoroutineUtilsKt.existingNonEmptyFile(this.apkFile())) == null) {
								state = UpdateManager.EMPTY_STATE;
							} else {
								// Download id, size and modification time identify the file, so an
								// unchanged file reuses the cached verdict instead of being
								// rehashed on every poll.
								FileFingerprint fingerprint = new FileFingerprint(downloadId.longValue(), apk.length(), apk.lastModified());
								cached = this.lastVerified;
								verifyResult = null;
								if (cached != null && Intrinsics.areEqual(cached.key, fingerprint)) {
									verifyResult = (VerifyResult) cached.value;
								}
								if (verifyResult == null) {
									verifyResult = this.verifyApk(apk, request);
									this.lastVerified = new CachedThumbnail(fingerprint, verifyResult);
								}
								state = this.resultToMap(verifyResult, request);
							}
						}
					} catch (Throwable e) {
						try {
							throw e;
						} finally {
							CoroutineUtilsKt.closeQuietly(cursor, e);
						}
					}
					cursor.close();
				}
			}
		}
		return state;
	}

	/** Drops the download and verified copies once the installed app has reached the downloaded version. */
	public final void retireInstalled() {
		String version = this.prefs.getString("version", null);
		if (version != null && isInstalledAtLeast(this.activity.getPackageName(), version)) {
			this.reset();
		}
	}

	/**
	 * Returns the stored download id only when the stored URL, version and expected hash all equal
	 * the request. For example, stored id 42 with matching values gives 42, while id -1 or any
	 * difference gives null.
	 */
	public final Long matchingDownloadId(UpdateRequest request) {
		SharedPreferences prefs = this.prefs;
		long downloadId = prefs.getLong("id", -1L);
		boolean matches = Intrinsics.areEqual(prefs.getString("url", (String) null),
				request.url) &&
				Intrinsics.areEqual(prefs.getString("version", (String) null),
						request.version) &&
				Intrinsics.areEqual(prefs.getString("apk_sha256", ""), request.apkSha256);
		return downloadId >= 0L  && matches ? Long.valueOf(downloadId) : null;
	}
}

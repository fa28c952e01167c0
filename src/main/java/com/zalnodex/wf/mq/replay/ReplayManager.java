/*
 * Decides where replay store files live under a root directory and hands out ReplayStore objects
 * for them. Each getter builds a path with buildPath, and getStoreByPath then creates any missing
 * parent directories before wrapping the file. Failed-send and failed-handle stores are split by
 * date, process name and six-hour block, and backup stores by destination and date, while large
 * and auto-resend stores get a fresh random UUID file on each call. The class also rebuilds
 * MqMessage objects from stored entries, downloads large store files into the local large
 * directory, and maps a store file to a URL under the tasks UI base.
 */
package com.zalnodex.wf.mq.replay;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;
import com.zalnodex.wf.mq.MqContentType;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqException;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.siteconfig.ProcessName;
import com.zalnodex.wf.siteconfig.SiteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

public class ReplayManager {
	
	public static final String DEFAULT_REPLAY_PATH = "/zalnodex/var/spool/replay";
	public static final String REPLAY_FILE_SUFFIX = ".replay";
	public static final String GZIP_FILE_SUFFIX = ".gz";

	/**
	 * buildPath uses this when no destination is given; only BACKUP paths include the destination.
	 */
	private static final MqDestination DEFAULT_DESTINATION = MqDestination.of("topic://unknown");
	/**
	 * Connection timeouts in milliseconds for downloadLargeStore: one second per read and two
	 * seconds to connect.
	 */
	private static final int RETRIEVE_READ_TIMEOUT = 1000;
	private static final int RETRIEVE_CONNECT_TIMEOUT = 2000;
	
	private final String processName;
	private final String replayPath;
	private final Provider<MqMessage> msgProvider;
	private final SiteConfig siteConfig;

	/**
	 * Each constant's toString is its subdirectory name under the replay root, e.g. AUTO_RESEND
	 * gives "auto_resend".
	 */
	@VisibleForTesting
	static enum Type {
		
		SEND_FAILED {
			@Override
			public String toString() {
				return "send";
			}
		},
		
		HANDLE_FAILED {
			@Override
			public String toString() {
				return "handle";
			}
		},
		
		BACKUP {
			@Override
			public String toString() {
				return "backup";
			}
		},
		
		LARGE {
			@Override
			public String toString() {
				return "large";
			}
		},
		
		AUTO_RESEND {
			@Override
			public String toString() {
				return "auto_resend";
			}
		}
	}
	
	@Inject
	public ReplayManager(@ProcessName String processName, @ReplayStore.ReplayPath String replayPath, Provider<MqMessage> msgProvider, SiteConfig siteConfig) {
		this.processName = processName; 
		this.replayPath = replayPath;
		this.msgProvider = msgProvider;
		this.siteConfig = siteConfig;
	}
	
	/**
	 * Each call builds a new random UUID file name, so repeated calls return different stores.
	 */
	public ReplayStore getAutoResendStore() throws IOException {
		String path = buildPath(Type.AUTO_RESEND, null, null, null);
		return getStoreByPath(path);
	}
	
	public ReplayStore getBackupStore(Date timestamp, MqDestination destination) throws IOException {
		String path = buildPath(Type.BACKUP, timestamp, null, destination);
		return getStoreByPath(path);
	}
	
	public ReplayStore getLargeStore() throws IOException {
		String path = buildPath(Type.LARGE, null, null, null);
		return getStoreByPath(path);
	}
	
	/**
	 * Uses the injected process name; the two-argument form files the store under another
	 * process's name.
	 */
	public ReplayStore getSendFailStore(Date timestamp) throws IOException {
		return getSendFailStore(timestamp, processName);
	}
	
	public ReplayStore getSendFailStore(Date timestamp, String processName) throws IOException {
		String path = buildPath(Type.SEND_FAILED, timestamp, processName, null);
		return getStoreByPath(path);
	}
	
	public ReplayStore getHandleFailStore(Date timestamp) throws IOException {
		return getHandleFailStore(timestamp, processName);
	}
	
	public ReplayStore getHandleFailStore(Date timestamp, String processName) throws IOException {
		String path = buildPath(Type.HANDLE_FAILED, timestamp, processName, null);
		return getStoreByPath(path);
	}

	/**
	 * Synchronized so the directory check and mkdirs on this manager run one at a time. A parent
	 * that already exists or is created is accepted; otherwise IOException is thrown. The store
	 * file itself is not created here.
	 */
	public synchronized ReplayStore getStoreByPath(String path) throws IOException {
		File file = new File(path);
		File dirs = file.getParentFile();
		if (!dirs.isDirectory() && !dirs.mkdirs()) {
			throw new IOException("Failed to access or create replay store directory " + dirs.getPath());
		}
		return new ReplayStore(file);
	}

	/**
	 * Takes a fresh message from the provider and copies the entry's content type, body and
	 * properties into it; destination and timestamp are not carried over.
	 */
	public MqMessage recreateMessage(ReplayStore.Entry entry) {
		return msgProvider.get()
				.setType(MqContentType.of(entry.getContentType()))
				.setContent(entry.getContent())
				.setProperties(entry.getProperties());
	}

	/**
	 * Downloads to replayPath/large/<last URL path segment> and returns at once if that file
	 * exists. Data is copied into a temporary file and renamed only after the copy finishes, so
	 * the final name never points at a partial download.
	 */
	public File downloadLargeStore(URL url) throws MqException {
		// Destination file (in local shared Large store)
		String path = url.getPath();
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		File destFile = new File(replayPath+"/large/"+fileName);
		if (destFile.exists()) {
			// Already downloaded
			return destFile;
		}
		// Temporary destination file
		SecureRandom random = new SecureRandom();
		// A random hex suffix, e.g. "_active_1a2b3c", keeps concurrent downloads of the same file
		// from writing into one temporary file.
		File tempFile = new File(destFile.getPath() + "_active_" + Integer.toHexString(random.nextInt()));

		// Copy from URL to destination
		try {
			// Connect to URL
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(RETRIEVE_READ_TIMEOUT);
			conn.setConnectTimeout(RETRIEVE_CONNECT_TIMEOUT);
			try (InputStream is = conn.getInputStream()) {
				// Ensure target directory exists
				File dirs = tempFile.getParentFile();
				// && binds tighter than ||, so this proceeds when the directory is already
				// writable, or otherwise when mkdirs creates it.
				if (dirs.isDirectory() && dirs.canWrite() || dirs.mkdirs()) {
					// If temporary file already exists, use it
					if (tempFile.canRead()) {
						return tempFile;
					}
					// Create file
					if (tempFile.createNewFile()) {
						// Copy stream
						try (OutputStream os = new FileOutputStream(tempFile)) {
							ByteStreams.copy(is, os);
						} catch (IOException e) {
							tempFile.delete();
							throw e;
						}
						is.close();
					} else {
						// Temporary file could not be created
						throw new MqException("Failed to access large store temporary destination file " + tempFile.getPath(), null);
					}
				} else {
					throw new MqException("Failed to access large store temporary destination file " + tempFile.getPath(), null);
				}
			}
			// If renaming fails, check existence of destination
			if (!tempFile.renameTo(destFile)) {
				// Asset copied by another transfer while we were downloading; just continue
				if (!destFile.canRead()) {
					throw new MqException("Failed to rename large store temporary destination file " + tempFile.getPath(), null);
				}
				// Another download produced the destination first, so this copy is discarded and
				// the existing file is returned.
				tempFile.delete();
			}
		} catch (Throwable t) {
			// MqExceptions thrown above pass through unchanged; any other failure, including I/O
			// errors and timeouts, is wrapped together with the URL.
			Throwables.propagateIfInstanceOf(t, MqException.class);
			throw new MqException("Failed to download large store from URL " + url, t);
		}

		return destFile;

	}

	/**
	 * Strips the replay root and the slash after it from the store path, then appends the rest to
	 * the tasks UI base; e.g. root /r and store /r/large/x.replay.gz give base +
	 * "large/x.replay.gz". A file outside the root raises IllegalStateException.
	 */
	public String getHttpUrl(ReplayStore store) {
		String fsPath = store.getFile().getPath();
		//check that the file is in the replayPath
		Preconditions.checkState(fsPath.startsWith(replayPath), "Expected store path '" +
						fsPath + "' to begin with '" + replayPath + "'");
		String relPath = fsPath.substring(replayPath.length()+1, fsPath.length());
		return siteConfig.getTasksUiUrlBase() + relPath;

	}

	/**
	 * With root R, month 3, day 7 and hour 14: SEND_FAILED for process p gives
	 * R/send/<year>-03/07/p-12.replay, BACKUP gives R/backup/<destination>/<year>-03/07-12.replay,
	 * LARGE gives R/large/<uuid>.replay.gz and AUTO_RESEND gives R/auto_resend/<uuid>.replay.
	 */
	@VisibleForTesting
	String buildPath(Type type, Date timestamp, String processName, MqDestination destination) {
		
		// Handle null destination
		if (destination == null) {
			destination = DEFAULT_DESTINATION;
		}
		
		// Build path - shared
		StringBuilder sb = new StringBuilder();
		sb.append(replayPath);
		sb.append('/');
		sb.append(type.toString());
		sb.append('/');
		
		if (type == Type.LARGE || type == Type.AUTO_RESEND) {
			UUID uuid = UUID.randomUUID();
			sb.append(uuid.toString());
		} else {
			// Backup stores are grouped by destination
			if (type == Type.BACKUP) {
				sb.append(destination.safeString());
				sb.append('/');
			}
			// Append date subdir
			Calendar cal = Calendar.getInstance();
			cal.setTime(timestamp);
			sb.append(cal.get(Calendar.YEAR));
			sb.append('-');
			// Calendar months count from 0, hence the +1; month and day are padded to two digits.
			int month = cal.get(Calendar.MONTH) + 1;
			if (month < 10) {
				sb.append('0');
			}
			sb.append(month);
			sb.append('/');
			int day = cal.get(Calendar.DATE);
			if (day < 10) {
				sb.append('0');
			}
			sb.append(day);
			if (type != Type.BACKUP) {
				sb.append('/');
				sb.append(processName);
			}
			sb.append('-');
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// Integer division groups hours into four blocks starting at 0, 6, 12 and 18; e.g.
			// hour 14 gives 12 and hour 5 gives 0, written as "00".
			int segment = (hour / 6) * 6;
			if (segment < 10) {
				sb.append('0');
			}
			sb.append(segment);
		}
		// File suffix
		sb.append(REPLAY_FILE_SUFFIX);
		// Only large stores are gzip-compressed, and ReplayStore recognises them by this suffix.
		if (type == Type.LARGE) {
			sb.append(GZIP_FILE_SUFFIX);
		}
		
		return sb.toString();		
	}

}

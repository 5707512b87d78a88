/*
 * Adapts a generic remote-file connection onto an object storage service, so that paths shaped
 * like "/bucket/key" are split into a bucket and an object key by resolvePath, getBucketName and
 * getObjectKey. connect must run first because it creates service; disconnect sets service back to
 * null, and isConnected only tests for that. Most public operations follow one pattern:
 * ensureReady, log a request line, call service, log "Succeeded", and pass failures to
 * handleError. Bucket lookups go through findBucket, which checks external buckets from the
 * properties, then the synchronized bucketCache, then a fresh listing. Folders are modelled as
 * placeholder objects whose keys end in "/", and the transferMode, resuming and progress fields
 * are shared across transfers.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class S3Connection extends AbstractConnection implements CloudStorageOperations, MultipartOperations, RemoteConnection {

	/**
	 * Static logger for debug, warning and error output that does not go through writeLog.
	 */
	private static Log log = LogFactory.getLog(S3Connection.class);

	private static String[] answerOptions = new String[] {
		StringUtil.tran("Yes"),
		StringUtil.tran("Yes to All"),
		StringUtil.tran("No"),
		StringUtil.tran("No to All") };

	/**
	 * Milliseconds: 60 * 1000 = 60000, one minute; in this class the value is only stored by
	 * setTimeout and read by getTimeout.
	 */
	private int timeout = 60 * 1000;
	/**
	 * One tracker reused for every transfer; putFile and uploadPart hand it to service, and
	 * cancelTransfer marks it cancelled, which also ends the paging loop in listFiles.
	 */
	private TransferProgress progress = new TransferProgress();
	/**
	 * putFile and getFile force this to BINARY, and resume rejects ASCII.
	 */
	private TransferMode transferMode;
	/**
	 * Set by resume; getFile reads it to pick the start offset and the append mode. The finally
	 * blocks of putFile and getFile reset it, and so does clearResume.
	 */
	private boolean resuming;
	/**
	 * Null until connect succeeds and again after a successful disconnect; isConnected reports
	 * exactly this.
	 */
	private S3StorageService service;
	/**
	 * Raw list of BucketEntry; every clear-and-refill happens under synchronized(this), and
	 * findBucket itself is synchronized on the same monitor.
	 */
	private List bucketCache;
	/**
	 * Created lazily on first use by getDistributionService and kept for the life of this
	 * connection.
	 */
	private CloudFrontClient distributionService;

	/**
	 * A new connection starts unconnected, in BINARY mode, with an empty bucket cache.
	 */
	public S3Connection() {
		Byte.toString((byte) 10);
		transferMode = TransferMode.BINARY;
		service = null;
		bucketCache = new ArrayList();
	}

	public final int getTimeout() {
		return timeout;
	}

	public final void setTimeout(int i) {
		timeout = i;
	}

	/**
	 * Sets the monitor and the expected total byte count on the shared tracker before a transfer
	 * starts.
	 */
	public final void setMonitorAndSize(ProgressMonitor monitor, long size) {
		progress.monitor = monitor;
		progress.totalSize = size;
	}

	public final void setProgressMonitor(ProgressMonitor monitor) {
		progress.monitor = monitor;
	}

	/**
	 * Has no effect; verbosity is not used by this connection.
	 */
	public final void setVerbose(boolean verbose) {
	}

	/**
	 * Connect server
	 */
	public final void connect() {
		// Passes false, while every other guarded operation in this class passes true.
		ensureReady(false);
		String accessKey = getProperties().getAccessKey();
		String secret = getProperties().getSecretKey();
		AccessKeyCredentials credentials;
		// DevPay credentials also carry the user and product tokens from the properties; otherwise
		// only the access key and secret are used.
		if (getProperties().isDevPay())
		{
			credentials = new DevPayCredentials(accessKey, secret, getProperties().getDevPayUserToken(), getProperties().getDevPayProductToken());
			writeLog("USE DevPay token", false);
		}
		else
			credentials = new AccessKeyCredentials(accessKey, secret);
		try {
			// The service is built from the credentials, the shared properties file and this
			// connection's properties; its HTTP client is then reconfigured with the proxy
			// settings, and the current path starts at root.
			service = new S3StorageService(credentials, null, null, ServiceProperties.getInstance(ServiceConstants.PROPERTIES_FILENAME), getProperties());
			service.setHttpClient(HttpClientSetup.configure(service.getHttpClient(), getProxySettings()));
			setCurrentPath("/");
		}
		catch (Exception e) {
			// Any failure becomes a ConnectionException rethrown unchecked through sneakyThrow, so
			// connect needs no throws clause. If the constructor itself throws, service keeps its
			// previous value.
			throw sneakyThrow(new ConnectionException(e.getMessage()));
		}
	}

	/**
	 * Get the size of object for the specific key.
	 */
	public final long getFileSize(String path) throws ConnectionException {
		// Produces the absolute "/bucket/key" form that getObjectKey and getBucketName take apart.
		String fullPath = resolvePath(path);
		try {
			writeLog("GET SIZE for " + fullPath, true);
			String key;
			// A null key means the path names only a bucket or the root; for example "/photos" has
			// a bucket but no key, so it is rejected as not a file.
			if ((key = getObjectKey(fullPath)) == null) {
				throw new ConnectionException("This is not a file");
			}
			String bucketName;
			if ((bucketName = getBucketName(fullPath)) == null) {
				throw new ConnectionException("Bucket not found");
			}
			// Requests object details only, so the size comes from metadata and the body is never
			// downloaded.
			StoredObject s_obj = service.getObjectDetails(bucketName, key);
			writeLog("Succeeded", false);
			return s_obj.getContentLength();
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
		// Reached only when handleError returns instead of throwing; -1 tells the caller the size
		// is unknown.
		return -1L;
	}

	/**
	 * Set the file transfer mode.
	 *
	 * @param mode the transfer mode
	 */
	public final void setTransferMode(TransferMode mode) {
		this.transferMode = mode;
	}

	public final void resume() throws ConnectionException {
		// Only sets a flag; the next getFile uses the local file's current length as its download
		// offset.
		if (transferMode.equals(TransferMode.ASCII))
			throw new ConnectionException("Resume only supported for BINARY transfers");
		else
			resuming = true;
	}

	public final void cancelTransfer() {
		// The cancel flag lives on the shared tracker, so it reaches the running transfer or
		// listing that reads the same object.
		log.debug("cancel Transfer performed");
		progress.cancel();
	}

	/**
	 * Send the file to the FTP or S3 server.
	 * 
	 * @param file File to upload
	 * @param filename remote file path
	 * @param resumed whether to resume the upload
	 * @param permission permission of the uploaded object
	 */
	public final UploadResult putFile(FileItem file, String filename, boolean resumed, Permission permission) {
		// Runs the upload on the calling thread: bucket and key lookup, ACL conversion, building
		// the upload object, then a single putObject call.
		ensureReady(true);

		try {
			String fullPath = resolvePath(filename);
			writeLog("PUT  to " + fullPath + ", Transfer Mode:" + transferMode.getName() + " " +
					(getProperties().isGzipCompression() ? "GZip Compressed" : ""), true);
			String targetPath = resolvePath(fullPath);
			// transfer only with BINARY MODE
			transferMode = TransferMode.BINARY;

			BucketEntry bucket;
			// findBucket returns null only for a root-like path or bucket name; for any other name
			// it returns an external, cached, freshly listed or newly made entry.
			if ((bucket = findBucket(targetPath)) == null)
				throw new ConnectionException("Bucket is not found");
			String key;
			if ((key = getObjectKey(targetPath)) == null)
				throw new ConnectionException("Key is not found");
			if (progress != null) {
				progress.start();
			}
			// A null permission gives AccessPolicy.DEFAULT, as does a permission that is not an
			// S3Permission.
			AccessPolicy acl = convertPermission(permission);
			service.setProgress(progress);
			getProperties().hasCustomMetadata();
			// Builds the upload object from the local file, the properties, the custom metadata
			// when present, the ACL and the progress tracker; the cast requires the factory to
			// return S3ObjectData.
			S3ObjectData s_obj = (S3ObjectData) ObjectFactory.createUploadObject(key, file, getProperties(), false, getProperties().hasCustomMetadata() ? getProperties().getCustomMetadata() : null, acl, progress);
			// Adds custom metadata, the storage class and the encryption header before the single
			// putObject call.
			applyHeaders(getProperties(), s_obj);
			service.putObject(bucket, s_obj);
			if (progress != null) {
				progress.finish();
			}
			writeLog("Succeeded", false);
		}
		catch (Exception e) {
			// After handleError the method returns null instead of an upload result.
			handleError(e);
			return null;
		}
		finally {
			// Cleared whether the upload succeeded or failed, so a resume request applies to one
			// transfer at most.
			resuming = false;
		}

		return null;
	}

	/**
	 * Get the file.
	 * 
	 * @param localfile local path of file to save
	 * @param remotefile remote file to get
	 * @param callback call back for progress
	 */
	public final void getFile(String localfile, String remotefile, TransferCallback callback) {
		// Downloads one object into a local file: path checks, object details, opening the local
		// file, a ranged read from the resume offset, copying, then an optional restore of the
		// last-modified time.
		ensureReady(true);
		OutputStream out = null;
		InputStream in = null;
		StoredObject s_obj = null;
		Date lastModifiedDate = null;
		File localF = null;
		try {
			String remotePath = resolvePath(remotefile);
			String fileLocal = localfile;
			BucketEntry bucket;
			if ((bucket = findBucket(remotePath)) == null)
				throw new ConnectionException("Bucket is not found");
			String key;
			// Keys ending in "/" are folder placeholders, so they are rejected like a missing key.
			if ((key = getObjectKey(remotePath)) == null || key.endsWith("/"))
				throw new ConnectionException("Key is not found");
			transferMode = TransferMode.BINARY;
			// Receives remotefile, which getObjectDetails resolves again; that call logs its own
			// request line and returns null after a handled failure.
			s_obj = getObjectDetails(remotefile);
			boolean localFileExists = (localF = new File(fileLocal)).exists();
			// Creates an empty file when none exists, so that length() below is 0 and the append
			// stream has a target.
			if (!localFileExists)
				localF.createNewFile();
			// Example: resuming with 4096 bytes already on disk requests data from offset 4096 and
			// appends; when not resuming the offset is 0 and the stream below truncates the file.
			long resumeLocation = resuming ? localF.length() : 0L;
			DownloadHandler downloadHandler;
			// The handler is built from the object's details, the local file and the properties;
			// without it the download stops.
			if ((downloadHandler = ObjectFactory.createDownloadHandler(s_obj, localF, getProperties())) == null)
				throw new ConnectionException("Cannot get the download handler");
			//
			// Support for compression and encryption
			//
			if (getProperties().isGzipCompression() || getProperties().isEncryptionEnabled())
				DownloadFilters.configure(FileItem.fromFile(localF), downloadHandler);
			// The second argument makes the stream append while resuming and truncate otherwise,
			// which matches the offset chosen above.
			out = new FileOutputStream(localF, resuming);
			writeLog("GET " + remotePath, true);
			S3ObjectData s_obj2;
			in = (s_obj2 = service.getObject(bucket, key, null, null, null, null, new Long(resumeLocation), null)).getDataInputStream();
			if (progress != null) {
				s_obj2.getContentLength();
				// Resets the counter so that progress reflects only this download.
				progress.transferredBytes = 0L;
			}
			// Copies the whole body into the local file and reports bytes to the tracker.
			copyStream(in, out, progress);
			//
			// Support for last modified date
			//
			if (getProperties().isRestoreLastModified()) {
				if (downloadHandler.getTargetFile() != null) {
					// Three metadata keys are tried in order and the first non-null value wins; it
					// is then parsed as an ISO 8601 date.
					String modDateIso8601 = (String) s_obj2.getMetadata("jets3t-original-file-date-iso8601");
					if (modDateIso8601 == null)
						modDateIso8601 = (String) s_obj2.getMetadata("crossftp-original-file-date-iso8601");
					if (modDateIso8601 == null)
						modDateIso8601 = (String) s_obj2.getMetadata("crossftp-original-file-data-iso8601");
					if (modDateIso8601 != null) {
						try {
							lastModifiedDate = new Date(ServiceUtil.parseIso8601Date(modDateIso8601).getTime());
						}
						catch (Exception e) {
							// A date that cannot be parsed only shows a warning; the downloaded
							// file is kept.
							showWarning("Failed to restore original Last Modified date for object" + s_obj2.getKey() + "' to file '" + fileLocal + "': " + modDateIso8601);
						}
					}
				}
			}
			if (progress != null)
				progress.finish();
			writeLog("Succeeded", false);
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
		catch (Exception e) {
			handleError(e);
		} finally {
			// Both streams are closed in finally and close errors are ignored, so cleanup cannot
			// mask an earlier failure.
			if (out != null)
				try {
					out.close();
				}
			catch (Exception ex) {
			}
			if (in != null)
				try {
					in.close();
				}
			catch (Exception ex) {
			}
			// The time is set only after the output stream has closed, so a final flush on close
			// cannot move it past the restored value.
			if ((localF != null) && (lastModifiedDate != null))
				try {
					localF.setLastModified(lastModifiedDate.getTime());
				}
			catch (Exception ex) {
				log.error(ex);
			}
			// Cleared on every outcome, so the next getFile starts from offset 0 unless resume is
			// called again.
			resuming = false;
		}
	}

	/**
	 * At root, lists the owned buckets and then the external buckets. Below root, lists one folder
	 * level by paging through objects under the prefix, with folders placed before files in the
	 * result.
	 */
	public final DirectoryEntry[] listFiles(String path) {
		ensureReady(true);
		// Declared as Object and cast to List at each use; directories stays null for a root
		// listing.
		Object files = new ArrayList();
		Object directories = null;
		try {
			String fullPath = resolvePath(path);
			writeLog("LIST " + fullPath, true);
			NamedItem bucket;
			if ((bucket = findBucket(fullPath)) != null) {
				String prefix;
				// Normalises the key into a folder prefix: "/photos/2020" gives key "2020" and
				// prefix "2020/", while a bucket-only path gives "".
				if ((prefix = getObjectKey(fullPath)) == null)
					prefix = "";
				else
				if (!prefix.endsWith("/"))
					prefix = prefix + "/";
				Object previousMarker = null;
				files = new ArrayList();
				directories = new ArrayList();
				do {
					ObjectListing listing;
					// Fetches up to 1000 entries per request with "/" as the delimiter, passing
					// the marker from the previous page; nested keys come back as common prefixes
					// instead of objects.
					StoredObject s_objs[] = (listing = service.listObjectsChunked(((BucketEntry) (bucket)).name, prefix, "/", 1000L, ((String) (previousMarker)))).getObjects();
					for (int i = 0; i < s_objs.length; i++) {
						String objKey;
						StoredObject obj;
						// The object whose key equals the prefix is the folder's own placeholder,
						// so it is left out of its own listing.
						if (!(objKey = (obj = s_objs[i]).getKey()).equals(prefix)) {
							String objCP = "/" + ((BucketEntry)(bucket)).name + "/" + objKey;
							Date modDate = obj.getLastModified();
							// The entry path is rebuilt as "/bucket/key"; objects use (short)1 in
							// this call, while folders and buckets below use (short)2.
							DirectoryEntry dir = DirectoryEntry.create(3, (short)1, null, objCP, obj.getContentLength(), modDate);
							if (obj.owner != null) {
								dir.setOwner(obj.owner.displayName);
							}
							String enc = obj.getEncryption();
							dir.setEncryption(enc);
							String redStor = obj.getStorageClass();
							dir.setStorageClass(redStor);
							((List) (files)).add(dir);
						}
					}
					// Example: common prefix "2020/jan/" in bucket "photos" becomes the folder
					// entry "/photos/2020/jan".
					String prefixes[] = listing.getCommonPrefixes();
					for (int i = 0; i < prefixes.length; i++)
						if (prefixes[i].equals("/")) {
							log.warn("Skipping prefix " + prefixes[i]);
						}
						else {
							String dirPath;
							if ((dirPath = prefixes[i]).endsWith("/"))
								dirPath = dirPath.substring(0, dirPath.length() - 1);
							dirPath = "/" + ((BucketEntry)(bucket)).name + "/" + dirPath;
							((List) (directories)).add(DirectoryEntry.create(3, (short)2, null, dirPath, 0L, null));
						}

					// Paging stops when there is no next marker or the tracker is cancelled; a
					// cancelled listing returns the pages read so far.
					previousMarker = listing.getNextMarker();
				} while (previousMarker != null && !progress.isCancelled());
			} else {
				// Root path: the bucket cache is refreshed from this listing under the lock before
				// the entries are built.
				BucketEntry bucketList[] = service.listAllBuckets();
				synchronized (this) {
					bucketCache.clear();
					for (int i = 0; i < bucketList.length; i++)
						bucketCache.add(bucketList[i]);

				}
				files = new ArrayList(bucketList.length);
				for (int i = 0; i < bucketList.length; i++) {
					BucketEntry _bucket;
					DirectoryEntry dir = DirectoryEntry.create(3, (short)2, null, ((NamedItem) (_bucket = bucketList[i])).name, 0L, _bucket.getCreationDate());
					if (_bucket.owner != null) {
						dir.setOwner(_bucket.owner.displayName);
					}
					((List) (files)).add(dir);
				}
				// External buckets from the properties are listed after the owned buckets, with
				// the same fields.
				Enumeration e = getProperties().getExternalBuckets().keys();
				while (e.hasMoreElements()) {
					String name = (String)e.nextElement();
					BucketEntry _bucket;
					DirectoryEntry dir = DirectoryEntry.create(3, (short)2, null, ((NamedItem) (_bucket = (BucketEntry)getProperties().getExternalBuckets().get(name))).name, 0L, _bucket.getCreationDate());
					if (_bucket.owner != null) {
						dir.setOwner(_bucket.owner.displayName);
					}
					((List) (files)).add(dir);
				}
			}
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
		// Puts folders ahead of files in the result.
		if (directories != null)
			((List) (files)).addAll(0, (List) (directories));
		DirectoryEntry entries[] = new DirectoryEntry[((List) (files)).size()];
		((List) (files)).toArray(((Object []) (entries)));
		writeLog("Succeeded", false);
		return entries;
	}

	/**
	 * At root returns the bucket names; otherwise returns the keys under the unnormalised key
	 * prefix, using the delimiter from the properties.
	 */
	public final String[] listNames(String path, boolean wantDirectory) throws ConnectionException {
		ensureReady(true);
		try {
			String bucketPath = resolvePath(path);
			writeLog("LIST " + bucketPath, true);
			NamedItem bucket;
			if ((bucket = findBucket(bucketPath)) == null) {
				BucketEntry bucketList[] = service.listAllBuckets();
				String names[] = new String[bucketList.length];
				for (int i = 0; i < names.length; i++)
					names[i] = ((NamedItem) bucketList[i]).name;

				writeLog("Succeeded", false);
				return names;
			}
			String prefix = getObjectKey(bucketPath);
			S3ObjectData s_objList[] = service.listObjects(((BucketEntry) (bucket)).name, prefix, getProperties().getDelimiter());
			String keyList[] = new String[s_objList.length];
			for (int i = 0; i < keyList.length; i++)
				keyList[i] = s_objList[i].getKey();

			writeLog("Succeeded", false);
			return keyList;
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		// Reached only when handleError returns, and turns that case into a checked exception.
		throw new ConnectionException("Should not reach here");
	}

	/**
	 * Every failure, including a missing bucket or key, goes to handleError through the generic
	 * catch; when that returns, the result is null, which changeDirectory and changeMode treat as
	 * a missing placeholder.
	 */
	public final StoredObject getObjectDetails(String path) {
		ensureReady(true);
		try {
			String fullPath = resolvePath(path);
			writeLog("GET Object details: " + fullPath, true);
			NamedItem bucket;
			if ((bucket = findBucket(fullPath)) == null)
				throw new StorageServiceException("Bucket is not found");
			String key;
			if ((key = getObjectKey(fullPath)) == null)
				throw new StorageServiceException("Key is not found");
			StoredObject obj = service.getObjectDetails(((BucketEntry) (bucket)).name, key);
			writeLog("Succeeded", false);
			return obj;
		}
		catch (Exception e) {
			handleError(e);
		}
		return null;
	}

	/**
	 * Update metadata for a remote object.
	 *
	 * @param path The object path to update metadata
	 * @param object object holding the new metadata
	 */
	public final Map updateMetadata(String path, StoredObject object) {
		// The path only selects the bucket; the object's key and its new metadata come from the
		// object passed in.
		ensureReady(true);
		Map map = null;
		try {
			String str = resolvePath(path);
			writeLog("UPDATE Metadata: " + str, true);
			NamedItem bucket;
			if ((bucket = findBucket(str)) == null)
				throw new ConnectionException("Bucket is not found");
			String bucketName;
			if ((bucketName = ((BucketEntry) (bucket)).name) == null)
				throw new ConnectionException("Bucket is not found");
			// Returns whatever map the service returns, or null when a failure was handled.
			map = service.updateObjectMetadata(bucketName, object);
			writeLog("Succeeded", false);
		}
		catch (Exception e) {
			handleError(e);
		}
		return map;
	}

	/**
	 * Delete file or object.
	 * 
	 * @param path file name or object key
	 */
	public final void deleteFile(String path) throws ConnectionException {
		// Deletes the single object at the path; a bucket-only path has no key and is rejected.
		ensureReady(true);
		try {
			String fullPath = resolvePath(path);
			writeLog("DELETE " + fullPath, true);
			BucketEntry bucket;
			if ((bucket = findBucket(fullPath)) == null)
				throw new ConnectionException("Bucket is not found");
			String key;
			if ((key = getObjectKey(fullPath)) == null)
				throw new ConnectionException("Key is not found");
			service.deleteObject(bucket, key);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		return;
	}

	/**
	 * Source and target are resolved and logged outside the try, so failures in those steps
	 * propagate instead of reaching handleError.
	 */
	public final void renameFile(String source, String target) throws ConnectionException {
		ensureReady(true);
		String sourceP = resolvePath(source);
		String targetP = resolvePath(target);
		writeLog("RENAME " + sourceP + " to " + targetP, true);
		try {
			NamedItem sourceB = findBucket(sourceP);
			NamedItem targetB = findBucket(targetP);
			String sourceK = getObjectKey(sourceP);
			String targetK = getObjectKey(targetP);
			if (sourceB == null)
				throw new ConnectionException("Source bucket is not found");
			if (targetB == null)
				throw new ConnectionException("Target bucket is not found");
			if (sourceK == null)
				throw new ConnectionException("Source key is not found");
			if (targetK == null)
				throw new ConnectionException("Target key is not found");
			// The target object carries only the new key; source and target buckets are looked up
			// separately, so a rename can cross buckets.
			S3ObjectData targetObj = new S3ObjectData(targetK);
			service.moveObject(((BucketEntry)(sourceB)).name, sourceK, ((BucketEntry)(targetB)).name, targetObj, false);
			writeLog("Succeeded", false);
		} catch (StorageServiceException e) {
			handleError(e);
		}
	}

	/**
	 * A bucket-only path deletes the bucket itself; a deeper path deletes the folder placeholder.
	 */
	public final void removeDirectory(String path) throws ConnectionException {
		ensureReady(true);
		try {
			String fullPath = resolvePath(path);
			writeLog("RMDIR " + fullPath, true);
			BucketEntry bucket;
			if ((bucket = findBucket(fullPath)) == null)
				throw new ConnectionException("Bucket should not be empty");
			String key;
			if ((key = getObjectKey(fullPath)) == null)
				service.deleteBucket(bucket);
			else
				try {
					// The placeholder is tried first with a trailing "/". Example: "/photos/2020"
					// tries "2020/", and if that request fails it tries "2020".
					if (!key.endsWith("/"))
						key = key + "/";
					service.deleteObject(bucket, key);
				} catch (S3RequestException e) {
					if (key.endsWith("/"))
						key = key.substring(0, key.length() - 1);
					writeLog("Failed, try to delete the path with /", true);
					// If this second attempt also fails, the outer catch passes the error to
					// handleError.
					service.deleteObject(bucket, key);
				}
			writeLog("Succeeded", false);
		} catch (S3RequestException e) {
			handleError(e);
		}
	}

	/**
	 * Amazon S3 is flat filesystem, no folder concept, so we simulate the directory
	 * by adding a place holder with same key adding "/".
	 *
	 * @param path the directory path
	 * @param permission directory options holding the region and the permission
	 */
	public final void makeDirectory(String path, DirectoryOptions permission) {
		// Root needs nothing. A bucket-only path creates a bucket with the requested region and
		// ACL; a deeper path puts an empty placeholder object whose key ends in "/".
		ensureReady(true);
		try {
			String fullPath;
			if (isRoot(fullPath = resolvePath(path))) {
				writeLog("No need to created the root directory", false);
			} else {
				writeLog("MKDIR " + fullPath, true);
				String bucketKey = getBucketName(fullPath);
				String key = getObjectKey(fullPath);
				BucketEntry bucket = findBucket(fullPath);
				Permission permCOld = null;
				// Both the region and the permission are optional; without options,
				// convertPermission receives null and yields AccessPolicy.DEFAULT.
				if (permission != null)
					permCOld = permission.accessPermission == null ? null : permission.accessPermission;
				AccessPolicy permC = convertPermission(permCOld);
				if (key == null) {
					String owner = null;
					if (permission != null)
						owner = permission.region == null ? null : BucketEntry.toLocation(permission.region);
					if (owner == null)
						owner = null;
					service.createBucket(bucketKey, owner, permC);
				} else {
					// A placeholder needs an existing bucket entry; the exception is rethrown
					// unchecked through sneakyThrow.
					if (bucket == null)
						throw sneakyThrow(new ConnectionException("Bucket does not exist"));
					if (!key.endsWith("/"))
						key = key + "/";
					S3ObjectData s_object = new S3ObjectData(key);
					applyHeaders(getProperties(), s_object);
					s_object.setAcl(permC);
					service.putObjectInBucket(bucketKey, s_object);
				}
				writeLog("Succeeded", false);
			}
		} catch (StorageServiceException ex) {
			handleError(ex);
		}
	}

	/**
	 * Fetches the account owner once and caches it in the properties; after a failure handled by
	 * handleError it can return null.
	 */
	private OwnerInfo getDefaultOwner() {
		if (getProperties().getOwner() == null)
			try {
				getProperties().setOwner(service.getAccountOwner());
			} catch (StorageServiceException e) {
				handleError(e);
			}
		return getProperties().getOwner();
	}

	/**
	 * Only an S3Permission is converted; its owner is used when set, otherwise the account owner
	 * is fetched.
	 */
	private AccessPolicy convertPermission(Permission perm) {
		AccessPolicy acl;
		if (perm != null) {
			if (perm instanceof S3Permission) {
				S3Permission s3perm = (S3Permission) perm;
				acl = new AccessPolicy();
				if (s3perm.getOwner() != null)
					acl.setOwner(s3perm.getOwner());
				else
					acl.setOwner(getDefaultOwner());
				GrantEntry grants[] = s3perm.getGrants();
				for (int i = 0; i < grants.length; i++) {
					GrantEntry current = grants[i];
					if (current.grantee instanceof CanonicalUser) {
						CanonicalUser grantee = (CanonicalUser) current.grantee;
						// an empty grantee id stands for the default owner
						if ("".equals(grantee.id)) {
							CanonicalUser ownerG = new CanonicalUser(getDefaultOwner().id);
							grants[i] = new GrantEntry(ownerG, current.permission);
						}
					}
				}

				acl.setGrants(s3perm.getGrants());
			} else {
				showWarning("Permission type is not S3.");
				acl = null;
			}
		}
		else {
			acl = null;
		}
		// Both a null permission and a non-S3 permission end up as AccessPolicy.DEFAULT, the
		// latter after a warning.
		return acl != null ? acl : AccessPolicy.DEFAULT;
	}

	/**
	 * Checks that the bucket or the folder placeholder exists before changing the current path.
	 */
	public final void changeDirectory(String path) {
		// Relative paths are joined to the current directory, and "/" is appended before
		// resolving. A key-less result is either root or a bucket; any other result is a folder
		// inside a bucket.
		ensureReady(true);
		if (!path.startsWith("/"))
			path = getCurrentDirectory() + path;
		try {
			String fullPath;
			String key;
			if ((key = getObjectKey(fullPath = resolvePath(path + "/"))) == null) {
				if (isRoot(fullPath))
					setCurrentPath(fullPath);
				else {
					String bucketKey;
					if ((bucketKey = getBucketName(fullPath)) == null)
						return;
					// A bucket the account cannot reach leads to a warning, or to the
					// requester-pays prompt when the properties allow it.
					boolean exist = service.isBucketAccessible(bucketKey);
					if (exist)
						setCurrentPath(fullPath);
					else
					if (!getProperties().isRequesterPaysAllowed())
						showWarning("Bucket is not found");
					else {
						// Answering yes enables the requester-pays setting on the service for
						// every later request, not just this check, and the check is then
						// repeated.
						int choice = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(),
								StringUtil.tran("Access_denied._You_can_try_to_use_Requester_Pay_to_access_this_bucket"),
								StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION);
						if (choice == JOptionPane.YES_OPTION) {
							//use requester pays header
							service.setRequesterPaysEnabled(true);
							exist = service.isBucketAccessible(bucketKey);
							if (exist) {
								setCurrentPath(path);
							}
							else
							showWarning("Bucket is not found");
						}
						else
						showWarning("Bucket is not found");
					}
				}
			} else {
				BucketEntry bucket;
				if ((bucket = findBucket(fullPath)) != null) {
					// With the warning enabled, a missing placeholder is reported, created
					// quietly, and the directory change is run again on the same path so the
					// second pass finds it.
					if (isPlaceholderWarningEnabled()) {
						StoredObject obj = null;
						try {
							obj = getObjectDetails(fullPath);
						}
						catch (Exception e) {}
						if (obj == null) {
							showWarning("Warning: Folder placeholder does not exist. " +
									"You can suppress this warning by creating the folder: " + fullPath);
							makeDirectoryQuietly(fullPath);
							changeDirectory(path);
						}
					}
					setCurrentPath(fullPath);
				} else {
					showWarning("Bucket is not found");
				}
			}
		} catch (StorageServiceException e) {
			handleError(e);
		}
	}

	/**
	 * Logs the current directory and returns it unchanged.
	 */
	public final String getCurrentPath() {
		writeLog("Current path: " + getCurrentDirectory(), false);
		return getCurrentDirectory();
	}

	/**
	 * If shutdown throws, service is not cleared, and isConnected keeps returning true.
	 */
	public final void disconnect() {
		ensureReady(true);
		try {
			service.shutdown();
			service = null;
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
	}

	/**
	 * Replaces the bucket cache with a fresh listing while holding the lock that readers of the
	 * cache use.
	 */
	public final void refreshBuckets() {
		ensureReady(true);
		try {
			BucketEntry buckets[] = service.listAllBuckets();
			synchronized (this) {
				bucketCache.clear();
				for (int i = 0; i < buckets.length; i++)
					bucketCache.add(buckets[i]);
			}
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
	}

	public final void cancelAndDisconnect() {
		// Cancels first, so a running transfer sees the cancel flag before the service is shut
		// down.
		cancelTransfer();
		disconnect();
	}

	public final String executeCommand(String command) {
		// sending a "del bucket_name/key_name" will cause the file defined by
		// key_name to be deleted.
		try {
			// The "del " prefix is matched case-insensitively. Example: "DEL photos/a.jpg" calls
			// deleteFile("photos/a.jpg"), which resolves the rest against the current path; any
			// other command is rejected.
			if (command != null && command.toLowerCase().startsWith("del ")) {
				deleteFile(command.substring("del ".length()));
				return "OK";
			}
			throw new ConnectionException("Operation not supported.");
		} catch (ConnectionException e) {
			throw sneakyThrow(e);
		}
	}

	public final void copyFile(String sourceDir, RemoteConnection otherConnection, String destDir,
			boolean move, long size, Permission permission) {
		// A server-side copy works only between two S3Connection instances; source and destination
		// are passed straight to findBucket and getObjectKey without resolvePath, so they must
		// already be absolute.
		if ((otherConnection != null) && (otherConnection instanceof S3Connection)) {
			try {
				writeLog("COPY " + sourceDir + " to " + destDir, true);
				NamedItem sourceB = findBucket(sourceDir);
				BucketEntry targetB = findBucket(destDir);
				String sourceK = getObjectKey(sourceDir);
				String targetK = getObjectKey(destDir);
				if (sourceB == null)
					throw sneakyThrow(new ConnectionException("Source bucket is not found"));
				if (targetB == null)
					throw sneakyThrow(new ConnectionException("Target bucket is not found"));
				if (sourceK == null)
					throw sneakyThrow(new ConnectionException("Source key is not found"));
				if (targetK == null)
					throw sneakyThrow(new ConnectionException("Target key is not found"));
				S3ObjectData targetObj = new S3ObjectData(targetB, targetK);
				// get perms of new object here
				AccessPolicy perms = convertPermission(permission);
				targetObj.setAcl(perms);
				// Custom metadata, the storage class and the encryption header come from the other
				// connection's properties, while the ACL comes from the permission passed in.
				PropertyFactory props = otherConnection.getProperties();
				applyHeaders(props, targetObj);
				if (props != null && props.isReducedRedundancy())
					targetObj.setStorageClass("REDUCED_REDUNDANCY");
				service.copyObject(((BucketEntry)(sourceB)).name, sourceK, ((NamedItem) targetB).name, targetObj, false);
				writeLog("Succeeded", false);
				return;
			}
			catch (StorageServiceException ex) {
				handleError(ex);
				return;
			}
		}
		throw sneakyThrow(new ConnectionException("Operation not supported."));
	}

	public final boolean isResuming() {
		return resuming;
	}

	public final void clearResume() {
		resuming = false;
	}

	@Override
	public final boolean isConnected() {
		// True whenever a service object exists; no request is made to check it.
		if (service != null)
			return true;
		return false;
	}

	public final void closeConnection() {
		disconnect();
	}

	public final String[] listHelpTopics() {
		return new String[0];
	}

	/**
	 * Loops so that after a missing folder placeholder is created, the ACL change is tried again
	 * with the resolved path.
	 */
	public final void changeMode(String path, Permission permission) {
		while (true) {
			ensureReady(true);
			String fullPath = resolvePath(path);
			writeLog("CHMOD " + fullPath, true);
			try {
				NamedItem bucket;
				if ((bucket = findBucket(fullPath)) != null) {
					String key = getObjectKey(fullPath);
					AccessPolicy acl = convertPermission(permission);
					// A bucket-only path changes the bucket's ACL; otherwise the object's ACL is
					// changed.
					if (key == null)
						service.putBucketAcl(((BucketEntry)(bucket)).name, acl);
					else
						service.putObjectAcl(((BucketEntry)(bucket)).name, key, acl);
					writeLog("Succeeded", false);
				} else {
					showWarning("Bucket is not found");
				}
				return;
			} catch (StorageServiceException e) {
				StoredObject obj;
				try {
					obj = null;
					obj = getObjectDetails(fullPath);
				} catch (Exception ex) {
					obj = null;
				}
				// A failure with no readable object means a missing placeholder: with the warning
				// enabled the placeholder is created and the loop retries, otherwise the method
				// returns silently. A failure on an existing object goes to handleError.
				if (obj == null) {
					if (isPlaceholderWarningEnabled()) {
						showWarning("Warning: Folder's placeholder does not exist. You can suppress this warning by creating the folder: " + fullPath);
						makeDirectoryQuietly(fullPath);
						path = fullPath;
					} else {
						return;
					}
				} else {
					handleError(e);
					return;
				}
			}
		}

	}

	public final void setEncoding(String encoding) {
	}

	public final void setLocale(String locale) {
	}

	/**
	 * With refresh, reloads the cache from the service; without it, uses the cache as it is.
	 * Either way the result is the cache followed by the external buckets. Example: 3 cached and 2
	 * external give an array of 5, with cached entries at 0 to 2.
	 */
	private BucketEntry[] listBuckets(boolean refresh) {
		if (refresh) {
			ensureReady(true);
			writeLog("LIST All Buckets", true);
			BucketEntry bucketList[] = null;
			try {
				bucketList = service.listAllBuckets();
				synchronized (this) {
					bucketCache.clear();
					for (int i = 0; i < bucketList.length; i++)
						bucketCache.add(bucketList[i]);

				}
			}
			catch (S3RequestException e) {
				handleError(e);
			}
			writeLog("Succeeded", false);
		} else {
			writeLog("LIST All Buckets (cached)", true);
			writeLog("Succeeded", false);
		}
		BucketEntry bucketList[] = null;
		synchronized (this) {
			Enumeration en = getProperties().getExternalBuckets().elements();
			int externalBucketCount = getProperties().getExternalBuckets().size();
			bucketList = new BucketEntry[bucketCache.size() + externalBucketCount];
			bucketCache.toArray(bucketList);
			int index = bucketCache.size();
			// Stops at the external bucket count or at the end of the enumeration, whichever comes
			// first.
			for (int i = 0; i < externalBucketCount && en.hasMoreElements(); i++)
				bucketList[index + i] = (BucketEntry) en.nextElement();

		}
		return bucketList;
	}

	/**
	 * Returns the names in listBuckets order, or null after a handled failure.
	 */
	public final String[] listBucketNames(boolean refresh) {
		try {
			BucketEntry bucketList[];
			if ((bucketList = listBuckets(refresh)) != null) {
				String names[] = new String[bucketList.length];
				for (int i = 0; i < bucketList.length; i++)
					names[i] = ((NamedItem) bucketList[i]).name;

				return names;
			}
		}
		catch (Exception e) {
			handleError(e);
		}
		return null;
	}

	/**
	 * Turns bucket names into host names by adding ".s3.amazonaws.com"; for example "photos" gives
	 * "photos.s3.amazonaws.com", and a null array gives null.
	 */
	public static String[] toS3Hosts(String buckets[]) {
		String result[] = null;
		if (buckets != null) {
			result = new String[buckets.length];
			for (int i = 0; i < buckets.length; i++)
				result[i] = buckets[i] + ".s3.amazonaws.com";

		}
		return result;
	}

	/**
	 * The path is not resolved here. The location is fetched at most once per entry, guarded by
	 * locationLoaded, so cached entries keep it.
	 */
	public final BucketBase getBucket(String path) {
		ensureReady(true);
		BucketEntry bucket;
		if ((bucket = findBucket(path)) != null)
			try {
				if (!((BucketBase) bucket).locationLoaded)
					bucket.setLocation(service.getBucketLocation(((NamedItem) bucket).name));
			}
			catch (StorageServiceException e) {
				handleError(e);
			}
		return bucket;
	}

	/**
	 * Synchronized, and listBuckets locks the same monitor again, which Java monitors allow for
	 * the same thread. Returns null only for a root path or a root-like bucket name.
	 */
	private synchronized BucketEntry findBucket(String fullPath) {
		if (isRoot(fullPath))
			return null;
		String name;
		if (isRoot(name = getBucketName(fullPath)))
			return null;
		if (getProperties().getExternalBuckets().containsKey(name))
			return (BucketEntry) getProperties().getExternalBuckets().get(name);
		try {
			BucketEntry buckets[] = null;
			// Tries the cache first and then a fresh listing; exceptions from either attempt are
			// ignored so the next step can run.
			buckets = listBuckets(false);
			for (int i = 0; i < buckets.length; i++)
				if (((NamedItem) buckets[i]).name.equals(name))
					return buckets[i];
		}
		catch (Exception e) {
		}
		try {
			BucketEntry buckets[] = null;
			buckets = listBuckets(true);
			for (int i = 0; i < buckets.length; i++)
				if (((NamedItem) buckets[i]).name.equals(name))
					return buckets[i];
		}
		catch (Exception e) {
		}
		log.warn("Bucket not found with name:" + name);
		// An unknown name still yields a new entry, which is added to the cache so later cached
		// lookups find it without a request.
		BucketEntry bucket = new BucketEntry(name);
		bucketCache.add(bucket);
		return bucket;
	}

	/**
	 * Returns reference link for the specified directory entry.
	 *
	 * @param entry - object directory entry.
	 */
	public final String getReferenceLink(DirectoryEntry entry) {
		// Returns null when the entry's path lacks a bucket or a key, for example a bucket entry.
		String reference;
		String name = getBucketName((reference = entry.getPath()));
		String key = getObjectKey(reference);
		reference = name == null || key == null ? null : service.getObjectUrl(name, key);
		return reference;
	}

	/**
	 * Returns signed url link with expires for the specified object.
	 *
	 * @param bucket
	 * @param key    - object key
	 * @param expiry - expire time
	 * @param https  - whether the signed url is https
	 * @return signed link with expires
	 */
	public final String createSignedUrl(String bucket, String key, Date expiry, boolean https) {
		// Does not call ensureReady, and a request failure is only logged, so callers must expect
		// null.
		String signedLink = null;		
		if (bucket != null && key != null)
			try {
				signedLink = service.createSignedUrl(bucket, key, expiry, https);
			}
		catch (S3RequestException e) {
			log.error(e.getMessage());
		}
		return signedLink;
	}

	/**
	 * Get bucket policy 
	 * @param bucket
	 * @return policy in json format
	 */
	public final String getBucketPolicy(String bucket) {
		// Returns the policy text from the service, or null after a handled failure.
		ensureReady(true);
		String policy = null;
		writeLog("GET bucket policy: " + bucket, true);
		try {
			policy = service.getBucketPolicy(bucket);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		return policy;
	}

	/**
	 * Set bucket policy 
	 * @param bucket
	 * @param json policy in json format
	 */
	public final void setBucketPolicy(String bucket, String json) {
		ensureReady(true);
		writeLog("SET bucket policy: " + bucket, true);
		try {
			// The JSON text is passed to the service as given.
			service.setBucketPolicy(bucket, json);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
	}	

	/**
	 * Delete bucket policy 
	 * @param bucket
	 */
	public final void deleteBucketPolicy(String bucket) {
		ensureReady(true);
		writeLog("DELETE bucket policy: " + bucket, true);
		try {
			service.deleteBucketPolicy(bucket);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
	}	

	/**
	 * Support 使用者付费
	 * @param bucket
	 * @param enable
	 */
	public final void setRequesterPays(String bucket, boolean enable) {
		ensureReady(true);
		writeLog("Set requester pay: " + bucket, true);
		try {
			// Sets or clears requester pays on the named bucket; this is separate from the
			// requester-pays header that changeDirectory turns on for the whole service.
			service.setRequesterPays(bucket, enable);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
	}	

	/**
	 * Check whether bucket setting requester pays
	 * @param bucket
	 * @return
	 */
	public final boolean isRequesterPays(String bucket) {
		ensureReady(true);
		boolean enable = false;
		writeLog("CHECK requester pay: " + bucket, true);
		try {
			// Defaults to false when the check fails and handleError returns.
			enable = service.isRequesterPays(bucket);
			writeLog("Succeeded", false);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		return enable;
	}	

	/**
	 * Set bucket tags, an empty tagging deletes them
	 * @param bucket
	 */
	public final void setBucketTags(String bucket, BucketTagging tagging) {
		ensureReady(true);
		try {
			// An empty tag collection deletes the bucket's tagging instead of writing an empty
			// set.
			if (tagging.tags.size() == 0) {
				service.deleteBucketTagging(bucket);
			}
			else {
				service.setBucketTagging(bucket, tagging);
			}
		}
		catch (S3RequestException e) {
			handleError(e);
		}
	}	

	/**
	 * Get bucket tags 
	 * @param bucket
	 */
	public final BucketTagging getBucketTags(String bucket) {
		ensureReady(true);
		try {
			// Returns null after a handled failure.
			return service.getBucketTagging(bucket);
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		return null;
	}	

	/**
	 * Does nothing when props is null. Otherwise it copies every custom metadata entry, sets the
	 * reduced-redundancy class when enabled, and adds the server-side encryption header under the
	 * service's header prefix.
	 */
	private void applyHeaders(PropertyFactory props, StoredObject object) {
		// META RELATED HEADERS.
		if (props != null && props.hasCustomMetadata()) {
			Map map = props.getCustomMetadata();
			for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry en = (Map.Entry) iter.next();
				object.addMetadata((String)en.getKey(), (String)en.getValue());
			}
		}
		// STORAGE RELATED HEADERS: REDUCED REDUNDACY
		if (props != null && props.isReducedRedundancy())
			object.setStorageClass("REDUCED_REDUNDANCY");

		// STORAGE RELATED HEADERS: SERVER-SIDE ENCRYPTION
		if (props != null && props.isServerSideEncryption())
			object.addMetadata(service.getHeaderPrefix() + "server-side-encryption", "AES256");
	}
	/**
	 * Create new upload handle object only. In this case, it parses information from serialized upload handle string.
	 * @param handle - from serialized string, usually from desk file
	 * @param file - the local file to save
	 */
	public final UploadHandle newUploadHandle(String handle, FileItem file) {
		// Builds a handle from a stored handle string and the file's own path without resolving
		// it; returns null when either argument is null.
		if (handle != null && file != null) {
			String fullPath;
			String bucket = getBucketName((fullPath = file.getPath()));
			String key = getObjectKey(fullPath);
			UploadHandle uploadHandle = new UploadHandle(handle, bucket, key);
			return uploadHandle;
		}
		return null;
	}
	
	public final UploadHandle startMultipartUpload(FileItem file, String remote, Permission permission, long chunkSize) {
		ensureReady(true);
		String fullPath = resolvePath(remote);
		String bucket = getBucketName(fullPath);
		String key = getObjectKey(fullPath);
		if (bucket != null && key != null) {
			try {
				if (progress != null)
					progress.start();
				writeLog("Multipart Start Upload for " + fullPath, true);
				AccessPolicy acl = convertPermission(permission);
				// The upload object is built only to gather the metadata, ACL and encryption that
				// start the upload; no data is sent here.
				S3ObjectData outputStream = (S3ObjectData) ObjectFactory.createUploadObject(key, file, getProperties(), false, getProperties().hasCustomMetadata() ? getProperties().getCustomMetadata() : null, acl, progress);
				applyHeaders(getProperties(), outputStream);
				UploadHandle response = service.startMultipartUpload(bucket, key,
						Collections.unmodifiableMap(outputStream.metadata), outputStream.getAcl(), outputStream.getEncryption());
				return response;
			}
			catch (S3RequestException e) {
				handleError(e);
			}
			catch (Exception e) {
				handleError(e);
			}
		}
		else
		if (bucket == null)
			showWarning("Bucket name is null");
		else
		if (key == null)
			showWarning("Object Key is null");	
		return null;
	}

	/**
	 * partNumber counts from zero and is sent as partNumber + 1. partSize must be positive,
	 * because a zero value throws ArithmeticException in the division.
	 */
	public final UploadedPart uploadPart(UploadHandle uploadHandle, FileItem file, int partNumber, long partSize) throws ConnectionException {
		ensureReady(true);
		writeLog("Multipart Upload Part " + partNumber, true);
		try {
			String key = uploadHandle.objectKey;
			// Upload part with part number partNumber.
			S3ObjectData fileObject = new S3ObjectData(key);
			long fileSize = file.getLength();
			
			FileSegmentInputStream fileInputStream;
			// Part count is the ceiling of fileSize / partSize. Example: 25 MB in 10 MB parts
			// gives 3 parts; parts 0 and 1 read 10 MB at offsets 0 and 10 MB, and part 2 takes the
			// 5 MB remainder at offset 20 MB.
			if (partNumber < (fileSize / partSize) + 
					(fileSize % partSize > 0L ? 1 : 0) - 1) {
				fileObject.setContentLength(partSize);
				fileInputStream = new FileSegmentInputStream(file.getFile(),
						partSize * partNumber, partSize);
			}
			else {
				long remainData = fileSize % partSize;
				// An exact multiple leaves no remainder, so the last part is a full part; for
				// example 20 MB in 10 MB parts makes part 1 read 10 MB.
				if (remainData == 0) 
					remainData = partSize;
				fileObject.setContentLength(remainData);
				fileInputStream = new FileSegmentInputStream(file.getFile(),
						partSize * partNumber, remainData);
			}
			fileObject.setDataInputStream(fileInputStream);
			// Computing the MD5 reads the segment, so the stream is reset afterwards to send the
			// same bytes from its start.
			fileObject.setMd5Hash(ServiceUtil.computeMd5Hash(fileInputStream, progress));
			fileInputStream.reset();
			if (progress != null) {
				fileObject.getContentLength();
				progress.transferredBytes = 0L;
				service.setProgress(progress);
			}

			UploadedPart partDigest = service.uploadPart(uploadHandle, Integer.valueOf(partNumber + 1),
					fileObject);
			writeLog("Succeeded", false);
			if (progress != null)
				progress.finish();
			return partDigest;
		}
		catch (S3RequestException e) {
			handleError(e);
		}
		catch (NoSuchAlgorithmException e) {
			// A missing digest algorithm becomes a checked ConnectionException instead of going
			// through handleError.
			throw new ConnectionException("#109. No such algorithm: " + e.getMessage());
		}
		return null;
	}

	public final CompletedUpload completeMultipartUpload(UploadHandle uploadHandle,
			long size, String digest) {
		ensureReady(true);
		writeLog("Multipart Complete Upload", true);
		try {
			// Returns the service's completion result, or null after a handled failure.
			return service.completeMultipartUpload(uploadHandle);
		}
		catch (S3RequestException e) {
			handleError(e);		
		}
		return null;
	}

	public final void abortMultipartUpload(UploadHandle uploadHandle) {
		ensureReady(true);
		writeLog("Multipart Abort Upload", true);
		try {
			// Aborts the upload named by the handle; failures go to handleError.
			service.abortMultipartUpload(uploadHandle);
		}
		catch (S3RequestException e) {
			handleError(e);		
		}
	}

	public final Permission getPermissions(String path) {
		ensureReady(true);
		String fullPath = resolvePath(path);
		writeLog("GET Permission: " + fullPath, true);
		try {
			AccessPolicy acl = null;
			BucketEntry bucket = findBucket(fullPath);
			String key = getObjectKey(fullPath);
			if (bucket != null) {
				// A bucket-only path reads the bucket ACL; otherwise the object ACL is read and
				// wrapped as an S3Permission.
				if (key == null)
					acl = service.getBucketAcl(bucket);
				else
					acl = service.getObjectAcl(bucket, key);
				if (acl != null) {
					writeLog("Succeeded", false);
					return new S3Permission(acl);
				}
				showWarning("Access Control List is not found");
			} else {
				showWarning("Bucket is not found");
			}
		}
		catch (StorageServiceException e) {
			handleError(e);
		}
		return null;
	}
	
	public final void setModifiedDate(String path, Date date) throws ConnectionException {
		// Always throws, because modification dates cannot be set on this connection.
		throw new ConnectionException("Operation is not available");
	}

	public final void setLoggingStatus(String bucket, LoggingStatus loggingStatus,
			boolean wait) {
		try {
			writeLog("SET Bucket Logging Status: " + bucket, true);
			// Requires an S3LoggingStatus, because the argument is cast to that type; the wait
			// flag goes to the service unchanged.
			service.setBucketLoggingStatus(bucket, (S3LoggingStatus) loggingStatus, wait);
			writeLog("Succeeded", false);
		}
		catch (Exception e) {
			handleError(e);		
		}
	}

	public final LoggingStatus getLoggingStatus(String bucket) {
		try {
			writeLog("GET Bucket Logging Status: " + bucket, true);
			S3LoggingStatus s3log = service.getBucketLoggingStatus(bucket);
			writeLog("Succeeded", false);
			return s3log;
		}
		catch (Exception e) {
			handleError(e);		
		}
		// Reached only when handleError returns, and rethrown unchecked.
		throw sneakyThrow(new ConnectionException("Should not reach here"));
	}

	public final DistributionSettings getDistributionConfig(boolean isStreaming, String distributionID) {
		try {
			DistributionSettings distConfig = null;
			writeLog("GET " + (isStreaming ? "Streaming " : "") + "Distribution config", true);
			// The streaming flag picks which of the two distribution types the config is read
			// from.
			if (isStreaming)
				distConfig = getDistributionService().getStreamingDistributionConfig(distributionID);
			else
				distConfig = getDistributionService().getDistributionConfig(distributionID);
			writeLog("Succeeded", false);
			return distConfig;
		}
		catch (Exception e) {
			handleError(e);		
		}
		throw sneakyThrow(new ConnectionException("Should not reach here"));
	}

	public final DistributionInfo createDistribution(DistributionSettings distributionConfig) {
		try {
			DistributionInfo dist;
			writeLog(distributionConfig.isStreaming() ? "CREAT Streaming Distribution" : "CREAT Download Distribution", true);
			// The config itself decides between a streaming and a download distribution.
			dist = getDistributionService().createDistribution(distributionConfig);
			writeLog("Succeeded", false);
			return dist;
		}
		catch (DistributionServiceException e) {
			handleError(e);		
		}
		throw sneakyThrow(new ConnectionException("Should not reach here"));
	}

	public final DistributionSettings updateDistributionConfig(String distributionID, DistributionSettings distributionConfig) {
		try {
			DistributionSettings distConfig = null;
			writeLog("UPDATE Distribution config", true);
			// Returns the updated config from the service.
			distConfig = getDistributionService().updateDistributionConfig(distributionID, distributionConfig);
			writeLog("Succeeded", false);
			return distConfig;
		}
		catch (Exception e) {
			handleError(e);		
		}
		throw sneakyThrow(new ConnectionException("Should not reach here"));
	}

	public final DistributionInfo[] listDistributions(boolean isStreaming, String bucket) {
		try {
			String actionName = isStreaming?"LIST Streaming Distributions" : "LIST Download Distributions";
			DistributionInfo dists[] = null;
			if (bucket == null) {
				writeLog(actionName, true);
				dists = (isStreaming)? getDistributionService().listStreamingDistributions() : getDistributionService().listDistributions(); 
				writeLog("Succeeded", false);				
			}
			else {
				// A bucket path is reduced to its bucket name; a null, empty or delimiter-only
				// name is rejected before any request.
				bucket = getBucketName(bucket);
				if (bucket == null || bucket.equals("") || bucket.equals(getProperties().getDelimiter()))
					throw new ConnectionException("S3 Bucket name is not found");
				writeLog(actionName + " for bucket " + bucket, true);
				dists = (isStreaming)? getDistributionService().listStreamingDistributionsForBucket(bucket) : getDistributionService().listDistributionsForBucket(bucket); 
				writeLog("Succeeded", false);				
			}
			return dists;
		}
		catch (Exception e) {
			handleError(e);		
		}
		throw sneakyThrow(new ConnectionException("Should not reach here"));
	}

	public final void deleteDistribution(DistributionInfo distribution) {
		try {
			writeLog("DELETE Distribution", true);
			// The runtime type of the distribution decides which delete call is made.
			if (distribution instanceof StreamingDistributionInfo)
				getDistributionService().deleteStreamingDistribution(distribution.id);
			else
				getDistributionService().deleteDistribution(distribution.id);
			writeLog("Succeeded", false);				
		}
		catch (Exception e) {
			handleError(e);		
		}
	}

	public final CloudFrontClient getDistributionService() {
		// Built on first use with plain access-key credentials only, even when connect used DevPay
		// tokens, and reused after that, including after disconnect.
		if (distributionService == null) {
			String accessKey = getProperties().getAccessKey();
			String secret = getProperties().getSecretKey();
			AccessKeyCredentials credentials;
			credentials = new AccessKeyCredentials(accessKey, secret);		
			XmlSettings xmlSetting = new XmlSettings();
			xmlSetting.apply(getProperties().getXmlSettings());
			distributionService = new CloudFrontClient(credentials, null, null, ServiceProperties.getInstance(ServiceConstants.PROPERTIES_FILENAME), getProperties());
		}
		return distributionService;
	}

	public final InvalidationResult invalidateObjects(String bucket, String[] keys, String callerRef) {
		InvalidationResult resp = null;
		try {
			writeLog("Invalidate object on distribution " + bucket, true);
			resp = getDistributionService().invalidateObjects(bucket, keys, callerRef);
			// Logs the status of the invalidation result; after a handled failure the method
			// returns null.
			writeLog("Invalidate status: " + resp.status, false);
		} catch (DistributionServiceException e) {
			handleError(e);
		}		
		return resp;
	}

	private boolean makeDirectoryQuietly(String path) {
		// Passes no options, so the placeholder gets the default ACL; always returns true.
		makeDirectory(path, null);
		return true;
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception escapes without a throws
		// clause; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(...)" so the compiler sees the path end.
		throw (T) thrown;
	}
}

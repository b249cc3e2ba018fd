/*
 * Runs as a command-line job configured from props/config.properties: when enabled it downloads
 * .gz files from a remote FTP folder into a local folder, then, when enabled, clears the files in
 * the upload server's login directory and uploads the local files whose names end with the allowed
 * suffix. downloadFiles and uploadFiles each return true on error, and main exits with 1 if either
 * does or an exception escapes, else 0. props is shared static state that main must load before
 * MyFilenameFilter reads it.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class AlvotoLocationFTP
{
	private static Logger	log			= Logger.getLogger( AlvotoLocationFTP.class );

	/**
	 * Property naming the file-name suffix that MyFilenameFilter accepts for upload.
	 */
	private static String	ALLOW_EXT_KEY		= "download.allowext"; 

	private static final String ALLOW_EXT_DEFAULT	= "*.gz";

	/**
	 * Null until main loads the config file; MyFilenameFilter reads it on every call.
	 */
	private static Properties props;

	public static void main( String[] args )
	{


		log.info("START: Alvoto FTP Process");
		long lStart = System.currentTimeMillis();
		long lEnd = lStart;

		InputStream inStream = null;

		try
		{

			// Read in the config.properties
			Calendar calStart= Calendar.getInstance();
			Calendar calEnd   = (Calendar)calStart.clone();
			// Moves calStart back seven days by setting the day of month minus 7; the lenient
			// Calendar rolls into the previous month, e.g. March 3 becomes February 24 in a
			// non-leap year.
			calStart.set(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH)-7);
			props = new Properties();
			// Relative path, resolved against the process's working directory.
			inStream = new FileInputStream( new File("props/config.properties") );
			props.load(inStream);



			boolean downloadError = false;
			String download = props.getProperty( "download.enabledownload" );
			if(download != null && download.equalsIgnoreCase( "true" ))
			{
				// A missing or blank setting makes validateValues fail, which downloadFiles
				// returns as false, so that case does not set the exit status to 1.
				log.info("START: Alvoto FTP Download");
				// First download
				downloadError = downloadFiles(

					props.getProperty( "download.server" ),
					props.getProperty( "download.username" ),
					props.getProperty( "download.password" ),
					props.getProperty( "download.remotefolder" ),
					props.getProperty( "download.downloadfolder" ),
					calStart,
					calEnd,
					props.getProperty( "download.dir.clean" )

				);
				lEnd = System.currentTimeMillis();
				// Whole seconds by integer division, e.g. 2500 ms logs 2; this span starts at
				// process start and so includes config loading.
				log.info("END: Alvoto FTP download, total process exec time=[" + ((lEnd - lStart) / 1000) + "] Secs");
			}
			else
			{
				log.debug("Alvoto FTP Download functionality is disabled, please check the config.properties to enable it.");
			}

			boolean uploadError = false;
			String upload = props.getProperty( "upload.enableupload" );
			if(upload != null && upload.equalsIgnoreCase( "true" ))
			{
				log.info("START: Alvoto FTP Upload");
				// second upload
				lStart = System.currentTimeMillis();
				uploadError = uploadFiles(

					props.getProperty( "upload.server" ),
					props.getProperty( "upload.username" ),
					props.getProperty( "upload.password" ),
					props.getProperty( "upload.localfolder" ),
					props.getProperty( "upload.destinationfolder" )

				);
				lEnd = System.currentTimeMillis();
				log.info("END: Alvoto FTP upload, total process exec time=[" + ((lEnd - lStart) / 1000) + "] Secs");
			}
			else
			{
				log.debug("Alvoto FTP Upload functionality is disabled, please check the config.properties to enable it.");
			}

			log.info("END: Alvoto FTP Process");

			// Non-short-circuit OR; status 1 if either step reported an error.
			System.exit( (downloadError | uploadError) ? 1 : 0 );


		}
		catch ( Exception e )
		{
			// An exception (a missing config file, say) ends the process with status 1.
			log.error( "Failed!: reason:" + e.getLocalizedMessage(), e );
			System.exit( 1 );
		}
		finally {
			FileUtil.closeStream(inStream);
		}

	}

	/**
	 * Files are stored into the login working directory; destinationFolder is only checked by
	 * validateValues. Returns true on any error, false when validation fails.
	 */
	private static boolean uploadFiles( String server, String username, String password, String folder,
			String destinationFolder )
	{

		if( !validateValues(server, username, password, folder, destinationFolder) )
		{
			return false;
		}


		FTPClient ftp = new FTPClient();
		boolean error = false;
		InputStream is = null;
		try
		{

			ftp.connect( server.trim() );
			int reply = ftp.getReplyCode();

			if ( !FTPReply.isPositiveCompletion( reply ) )
			{
				ftp.disconnect();
				log.error( "FTP server refused connection." );
				error = true;
			}
			else
			{

				boolean loginResponse = ftp.login( username.trim(), password.trim() );
				if ( !loginResponse )
				{
					ftp.disconnect();
					log.error( "Couldn't login to FTP server" );
					error = true;
				}
				else
				{
					ftp.enterLocalPassiveMode();
					log.debug( "Successfully Connected to " + server.trim() + ". Deleting old file and Uploading files, Please wait..." );
					log.debug( ftp.getReplyString() );
					// Binary mode keeps the bytes of compressed files from being changed by ASCII
					// line-ending conversion.
					ftp.setFileType( FTP.BINARY_FILE_TYPE );

					// Checked before any remote deletion, so a bad local folder throws into the
					// catch below with the remote files untouched.
					if ( !new File( folder.trim() ).isDirectory() )
					{
						throw new IOException( "The property upload.localfolder should point to a folder that contains the files to upload" );
					}
					// Every entry in the remote working directory is deleted; a failed delete only
					// logs a warning and does not mark an error.
					FTPFile files[] = ftp.listFiles();
					log.debug( "Number of old files to delete : " + files.length );
					for (int i = 0; i < files.length; i++) // assuming that there are only files and nothing else in the folder
					{
						boolean isDeleted = ftp.deleteFile( files[i].getName() );
						if( !isDeleted )
						{
							log.warn( "failed to delete the file = " + files[i].getName() );
						}
						else
						{
							log.info( "successfully deleted the file = " + files[i].getName() );
						}
					}

					File localDir = new File( folder.trim() );
					if( localDir.isDirectory() )
					{
						FilenameFilter filter = new MyFilenameFilter();
						File[] fileList = localDir.listFiles( filter );
						log.debug( "Number of files to upload : " + fileList.length + "Local folder = [" + folder + "]" );
						for (int i = 0; i < fileList.length; i++)
						{
							long startTime = System.currentTimeMillis();

							File file = fileList[i];
							is = new FileInputStream( file );

							// A rejected upload is logged and marks an error.
							boolean stored = ftp.storeFile( file.getName(), is );
							// Closed and nulled straight after each transfer so one handle is open
							// at a time and finally does not close it again.
							FileUtil.closeStream(is);
							is = null;
							if ( !stored )
							{
								log.error( "Failed to upload file = " + file.getName() + " " + ftp.getReplyString() );
								error = true;
								continue;
							}
							long endTime = System.currentTimeMillis();

							log.info( "Uploaded file = " + file.getName() +
									"time taken=" + (endTime - startTime) + "mSec" );

							log.info( "Successfully Uploaded file = " + file.getName() );
						}
					}
					else
					{
						log.error( "The property upload.localfolder should point to a folder that contains the files to upload" );
					}

				}
			}
		}
		catch ( Exception exp )
		{
			log.error( "Failed!: reason:" + exp.getLocalizedMessage(), exp );
			error = true;
		}
		finally
		{
			// Logout and disconnect failures are swallowed so cleanup cannot replace the result
			// already in error.
			try
			{
				ftp.logout();
			}
			catch ( Throwable t )
			{}

			FileUtil.closeStream(is);
			if ( ftp.isConnected() )
			{
				try
				{
					ftp.disconnect();
				}
				catch ( Throwable f )
				{}
			}

			log.debug( "Successfully disconnected from upload " + server + "." );
		}

		return error;
	}

	/**
	 * Used by uploadFiles to pick local files by the suffix configured under ALLOW_EXT_KEY.
	 */
	public static class MyFilenameFilter implements FilenameFilter {

		public boolean accept( File dir, String name ){
			String allowExt = AlvotoLocationFTP.props.getProperty(AlvotoLocationFTP.ALLOW_EXT_KEY, ALLOW_EXT_DEFAULT);
			// A suffix match; a leading "*" (the default "*.gz") is left out, so "*.gz" and ".gz"
			// both match gzip files. Depends on props being loaded in main.
			return name.endsWith(allowExt.startsWith("*") ? allowExt.substring(1) : allowExt);
		}
	}


	/**
	 * Connects, logs in, changes to the remote folder and fetches each listed .gz file into
	 * destinationFolder, creating it when missing. A failed login or directory change throws into
	 * the catch and marks an error; a failed single file marks an error and the loop goes on.
	 */
	private static boolean downloadFiles( String server, String username, String password, String folder,
			String destinationFolder, Calendar start, Calendar end, String cleanDir  )

	{
		if( !validateValues(server, username, password, folder, destinationFolder) )
		{
			return false;
		}


		FTPClient ftp = new FTPClient();
		FileOutputStream fos = null;
		boolean error = false;
		try
		{
			ftp.connect( server.trim() );
			int reply = ftp.getReplyCode();

			if ( !FTPReply.isPositiveCompletion( reply ) )
			{
				ftp.disconnect();
				System.err.println( "FTP server refused connection." );
				error = true;
			}
			else
			{
				// A failed login is reported as an error, as in uploadFiles.
				if ( !ftp.login( username.trim(), password.trim() ) )
				{
					throw new IOException( "Couldn't login to FTP server" );
				}
				log.debug( "Successfully Connected to " + server.trim() + "." );
				ftp.enterLocalPassiveMode();
				log.debug( ftp.getReplyString() );

				if ( !ftp.changeWorkingDirectory( folder.trim() ) )
				{
					throw new IOException( "Couldn't change to the remote folder = [" + folder + "]" );
				}
				ftp.setFileType( FTP.BINARY_FILE_TYPE );
				// The pattern goes to the server, which decides how it matches.
				FTPFile[] files = ftp.listFiles( "*.gz" );
				DateFormat df =  DateFormat.getDateInstance(DateFormat.SHORT);
				log.debug("Number of files to download: " + files.length + " download folder = [" + folder +"]" );
				for (int i = 0; i < files.length; i++)
				{
					Date fileDate = files[i].getTimestamp().getTime();

					log.debug( "Downloading file = " + files[i].getName() + " time stamp =" +
							df.format( files[i].getTimestamp().getTime() ) + " Please Wait..." );

					long startTime = System.currentTimeMillis();

					destinationFolder = destinationFolder.trim();
					File destDir  = new File( destinationFolder );
					File file     = new File( destinationFolder + File.separator + files[i].getName());
					if( !destDir.exists() )
					{
						destDir.mkdirs();
					}

					// A remote name such as ../x.gz with destDir /data/in resolves to /data/x.gz,
					// outside the folder, so it is skipped without marking an error.
					if( !isInsideFolder( destDir, file ) )
					{
						log.warn( "Skipping file = " + files[i].getName() + ", it does not resolve to a location inside the download folder" );
						continue;
					}

					fos = new FileOutputStream( file );
					boolean retrieved = ftp.retrieveFile( files[i].getName(), fos );
					FileUtil.closeStream(fos);
					fos = null;
					if ( !retrieved )
					{
						// Removes the partly written file so a failed transfer leaves no truncated
						// copy.
						file.delete();
						log.error( "Failed to download file = " + files[i].getName() + " " + ftp.getReplyString() );
						error = true;
						continue;
					}

					// Gives the local copy the server's timestamp instead of the download time.
					file.setLastModified( fileDate.getTime() );

					long endTime = System.currentTimeMillis();
					log.info( "Downloaded file = " + files[i].getName() + "time taken="
							+ (endTime - startTime) + "mSec" );
				}
			}
		}
		catch ( Exception exp )
		{
			log.error( "Failed!: reason:" + exp.getLocalizedMessage(), exp );
			error = true;
		}
		finally
		{
			try
			{
				ftp.logout();
			}
			catch ( Throwable t )
			{}

			FileUtil.closeStream(fos);

			if ( ftp.isConnected() )
			{
				try
				{
					ftp.disconnect();
				}
				catch ( Throwable f )
				{}
			}

			log.info( "Sucessfully disconnected from download " + server + "." );
		}

		return error;
	}
	
	
	/**
	 * Canonical paths resolve dot segments and symbolic links before comparing. Appending the
	 * separator stops /data/in2/x from passing as inside /data/in; the endsWith check covers a
	 * root directory that already ends in one.
	 */
	private static boolean isInsideFolder( File dir, File file ) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith( File.separator ) ? dirPath : dirPath + File.separator;
		return filePath.startsWith( prefix );
	}

	/**
	 * Stops at the first null or blank argument, logging which setting is missing; the password
	 * itself is never logged.
	 */
	private static boolean validateValues( String server, String username, String password, String folder,
			String destinationFolder )
	{
		if(server  == null || server.trim().equals( "" ))
		{
			log.error( "Failed, Server = [" + server + "] is required, make sure to specify a valid value in props/config.properties file" );
			return false;
		}

		if(username == null || username.trim().equals( "" ))
		{
			log.error( "Failed, Username = [" + username + "] is required, make sure to specify a valid value in props/config.properties file" );
			return false;
		}

		if(password == null || password.trim().equals( "" ))
		{
			log.error( "Failed, Password is required, make sure to specify a valid value in props/config.properties file" );
			return false;
		}

		if(folder == null || folder.trim().equals( "" ))
		{
			log.error( "Failed, folder = ["+ folder + "] is required, make sure to specify a valid value in props/config.properties file" );
			return false;
		}

		if(destinationFolder == null || destinationFolder.trim().equals( "" ))
		{
			log.error( "Failed, destinationFolder = [" + destinationFolder + "] is required, make sure to specify a valid value in props/config.properties file" );
			return false;
		}

		return true;
	}

}

package de.brilevia.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import de.brilevia.data.downloaders.PdfDownloader;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.imageloader.CheckSum;
import de.brilevia.imageloader.ExternalMemUtils;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.WebViewer;
import de.brilevia.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Downloads PDFs into the app's files/pdf folder. A checksum file is kept beside each PDF so an
 * unchanged document is not downloaded again. Results reach the callback through responseHandler.
 */
public class PdfSaverAsync extends AsyncTask<String, Integer, Void> {
    /**
     * Handler() binds to the looper of the constructing thread. The task must therefore be created
     * on the UI thread for the callbacks to run there.
     */
    private final Handler responseHandler = new Handler();
    private PdfDownloader pdfDw;
	private File fileUri;
	private File file;
	private Context context;
    /**
     * RESULT_OK only reports success. RESULT_OK_OPEN also opens the saved file. Any other code is
     * passed to onError.
     */
    private static final int RESULT_OK = 11212221;
    private static final int RESULT_OK_OPEN = 11212226;

    private static final String SEPARATOR = File.separator;
    private static final String PDF_FOLD = "pdf";

    private PdfCallback callBack;
    private static final String DOT = ".";

    /**
     * initial constructor will be called when location is entered
     * @param fileName local file name for storage
     * @param extension local file name extension
     */
    public PdfSaverAsync(Context context, String fileName, String extension) {
        this.context = context;
        file = setFileLocation(fileName, "checksum");
        fileUri = setFileLocation(fileName, extension);
    } 
	
	/**
	 * With this constructor, the file names are derived from the first URL processed.
	 */
	public PdfSaverAsync(Context context) {
		this.context = context;
	}   
           
    /**
     * interface used to call back the UI when the download is completed or has failed.
     */
    public interface PdfCallback{
        public void onResponse();
        public void onError(int errorCode);
    }
    /**
     * will run callback at ui
     */
    private class UpdateUi implements Runnable{
    	private int code;
    	public UpdateUi(int code) {
    		this.code = code;
		}

		@Override
		public void run() {
			if(code == PdfSaverAsync.RESULT_OK_OPEN){
    			callBack.onResponse();
        		showPdfIntent(fileUri);
    		}else if(code == PdfSaverAsync.RESULT_OK){
    			callBack.onResponse();
    		}else{
    			callBack.onError(code);
    		}	
		}

    	
    }
    /**
     * this method sets the callback for UI uses
     * @param callback should be passed with the interface implemented
     */
    public void setCallback(PdfCallback callback){
    	this.callBack = callback;
    }
    
	@Override
	protected Void doInBackground(String... params) {
		for(String url: params){
			
			if(isCancelled()) break;
			
			processTask(url);
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// This method is called directly from the worker thread, not via publishProgress, so each
		// code is posted to the handler. Without a callback, codes are dropped.
		if(isCancelled())return;

		if (callBack != null) 			
			for(int code: progress)
				responseHandler.post(new UpdateUi(code));
	}

	private void processTask(final String url){
    	// When memory is low and external storage is not writable, the PDF is shown from the
    	// server in a web view instead of being saved.
    	if(ExternalMemUtils.isLowMemory() && !ExternalMemUtils.isExternalStorageWritable()){
    		showPdfWebview(url);
    		onProgressUpdate(RESULT_OK);
    		return;
    	}
    	
		String check = null;

        // Names are set only once, so every later URL in the same task writes to the same files.
        // The decoded base name turns ".../My%20File.pdf" into "My File".
        if(this.fileUri==null && this.file==null){
            final String decodedUrl = Uri.decode(FilenameUtils.getBaseName(url));
            this.fileUri = setFileLocation(decodedUrl, new PdfUrlValidate().getExtension(url));
            this.file = setFileLocation(decodedUrl, "checksum");
        }

		CheckSum sum = CheckSum .getObject(context, file.getPath());
		if(sum !=null){
			check = sum.getCheckSum().toString();
		}
		//download pdf from server
		pdfDw = new PdfDownloader(url, check, new MethodCallback() {
						
			@Override
			public void onResponse() {
				byte[] return_output = pdfDw.getResponse();
				String output = pdfDw.getResponseChecksum();
				
				// The server reports the stored checksum as unchanged, so the existing file is
				// opened. If that file is missing, the stored checksum is dropped and the
				// document is downloaded again.
				if(output!= null && output.equals("areEual")){
					if(ExternalMemUtils.isFileExist(fileUri) != 0){
						onProgressUpdate(RESULT_OK_OPEN);
					}else{
						file.delete();
						processTask(url);
					}
					return;
				}	
				if(return_output != null){
					 saveToFile(return_output, fileUri);
					 if(!fileUri.exists()){
						 onProgressUpdate(-999002);
						 return;
					 }
					 // The checksum is saved only when the server sent a non-empty one, so the
					 // next download can send it back.
					 if(output!= null && !output.equals("")){
						 CheckSum cSum = new CheckSum(output);
						 CheckSum.saveObject(cSum, file.getPath());
					 }
							
				}
				onProgressUpdate(RESULT_OK_OPEN);
			}			
			@Override
			public void onError(int errorCode) {
				onProgressUpdate(errorCode);
			}
		});
		pdfDw.run();
    }
    /**
     * open the file with an installed pdf viewer application.
     * show an alert dialog to install pdf viewer if none is found.
     * @param local file system location of the file to open
     */
    public void showPdfIntent(File local) {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority must match the FileProvider declared for the package. The read grant lets
		// the viewer app open the content URI.
		Uri data = FileProvider.getUriForFile(this.context,this.context.getPackageName() + ".fileprovider", local);
		intent.setDataAndType(data, "application/pdf");
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException ex){
			noPdfViewer();
		}       
    }
    /**
     * show alert dialog for no installed pdf viewer, directs to google play.
     */
    public void noPdfViewer(){
    	Utils.getAlertDialogBuilder(context)
        
        .setTitle(context.getText(R.string.textInformation))
        .setMessage(context.getText(R.string.textNoPdfViewer))
        .setNegativeButton(context.getText(R.string.textNein), null)
        .setPositiveButton(context.getText(R.string.textJa), new DialogInterface.OnClickListener() {
			
			
			@Override						
			public void onClick(DialogInterface dialog, int which) {
				try {
			        // The market: scheme opens a store search. Without a store app, a toast is
			        // shown instead.
			        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pdf")));
			    } catch(ActivityNotFoundException e) {
			        Toast.makeText(context, context.getText(R.string.textNoMarket), Toast.LENGTH_LONG).show();
			    }

			}
		}).show();
    }  
    /**
     * load a webView to display the file assess through server location.
     * @param url server location address
     */
    public void showPdfWebview(String url){
    	Intent intent = new Intent(context, WebViewer.class);
		intent.putExtra("de.brilevia.url", PdfDownloader.convertToUrl(url).toString());
		context.startActivity(intent);
    }
    
    /**
     * save downloaded bytes to local file system using FileOutputStream
     * @param download bytes from server response
     * @param file location to write on file system
     */
    private void saveToFile(byte[] download, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(download);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fos != null) {
                try {                  
                	fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }
    }
    
    /**
     * get file in the app's pdf folder, creating the folder if needed.
     * @param fileName file name, to be written
     * @param extension file name extension
     * @return file in the pdf folder
     */
    private File setFileLocation(String fileName, String extension){
    	// The folder is created on first use. The result of mkdir is not checked.
    	File location = new File(context.getFilesDir()+SEPARATOR+PDF_FOLD);  	
    	if(!location.exists()){
    		location.mkdir();
    	}
    	return new File(location, fileName+PdfSaverAsync.DOT+extension);
    }

    /**
     * Pdf Short URL validation for checking extension to the server.
     */
    public class PdfUrlValidate{
        /**
         * Matches non-whitespace text ending in ".pdf", case-insensitive. Group 3 is the extension
         * as written, e.g. "doc.PDF" gives "PDF".
         */
        private static final String PATTERN = "([^\\s]+(\\.(?i)(pdf))$)";
        private static final String STANDARD = "pdf";
        private Matcher matcher;
        private Pattern pattern;

        public PdfUrlValidate() {
            pattern = Pattern.compile(PATTERN);
        }
        /**
         * validate short url with extension.
         * @param string short url to be validate.
         * if short url ends with (.pdf), return true otherwise false.
         * @return boolean
         */
        public boolean validate(final String string){
            matcher = pattern.matcher(string);
            return matcher.matches();
        }
        /**
         * get extension from short url. If not match with (.pdf) return (pdf) as default.
         * @param string short pdf url
         * @return file extension using regex.
         */
        public String getExtension(final String string){
            // find() also matches a tail, so "a b.pdf" yields "pdf" here even though validate
            // returns false.
            matcher = pattern.matcher(string);
            if(matcher.find()){
                return matcher.group(3);

            }
            return STANDARD;
        }
    }
}

package service.jujutec.jucanbao.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import service.jujutec.jucanbao.service.ActionService;

/**
 * Pictures on the server: upload returns the id the server gives the file, and download fetches a
 * picture by that id from ActionService.DownloadUrl.
 */
public class FileClient {

	/**
	 * Posts the file as the multipart fields "name" and "upload" and returns the "uuid" of the
	 * reply, or null when the reply has none. A reply status other than 200 throws HttpException.
	 */
	public static String upload(File file, String fileName) throws HttpException, IOException {
		String uploadUrl = ActionService.DownloadUrl.replace("download?filename=", "upload");
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(uploadUrl);
		try {
			Part[] parts = { new StringPart("name", fileName), new FilePart("upload", fileName, file) };
			postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));
			int status = client.executeMethod(postMethod);
			if (status != HttpStatus.SC_OK) {
				throw new HttpException("upload of " + fileName + " answered " + status);
			}
			Matcher m = Pattern.compile("\"uuid\":\"([^\"]*)\"").matcher(postMethod.getResponseBodyAsString());
			if (m.find()) {
				return m.group(1);
			}
			return null;
		} finally {
			postMethod.releaseConnection();
		}
	}

	public static Bitmap download(String picName) throws Exception {
		InputStream in = new URL(ActionService.DownloadUrl + picName).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}

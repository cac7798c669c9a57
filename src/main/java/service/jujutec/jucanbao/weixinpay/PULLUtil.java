/*
 * Builds and exchanges the XML of WeChat Pay requests. Request entities get their random nonce
 * from getRandomStringByLength and their sign from makeSign; makeWexXml serialises a signed
 * WeiPostEntity, postInstream posts that XML and hands back the reply stream, and readWeiXinXML
 * parses the stream into a WeiResultEntity and closes it. long2ip formats a packed IPv4 address as
 * dotted text.
 */
package service.jujutec.jucanbao.weixinpay;

import android.util.Xml;

import com.tencent.common.MD5;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * XML exchange with the WeChat Pay server: request XML, HTTP POST, reply parsing, signing.
 */
public class PULLUtil {
	/**
	 * Nonce alphabet: 26 lower-case letters and 10 digits.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * Shared by every call to getRandomStringByLength.
	 */
	private static final Random RANDOM = new Random();

	/** DhcpInfo addresses are little-endian ints. */
	public static String long2ip(long ip) {
		// The low byte is the first octet: 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getRandomStringByLength(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from CHARS; length 32 gives a 32-character nonce,
			// and 0 gives an empty string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** WeChat Pay sign: the non-empty parameters sorted by name as k=v&..., then &key=, MD5, upper case. */
	static String makeSign(TreeMap<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Skipping null and empty values is what lets micropay drop the NATIVE parameters by
			// nulling them, and what keeps sub_mch_id out of an ordinary merchant's sign.
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		// For example, {appid=a, body=b} with key k is signed over "appid=a&body=b&key=k".
		sb.append("key=").append(key);
		return MD5.MD5Encode(sb.toString()).toUpperCase();
	}

	/**
	 * Elements are written in this fixed order, not in sorted order. The sign is read from the
	 * entity as it stands, so no field may change after signing. sub_mch_id is written only when
	 * isServiceProvider is true, even if the entity holds one.
	 */
	public static String makeWexXml(WeiPostEntity entity, boolean isServiceProvider) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", null);
		serializer.startTag(null, "xml");
		addTag(serializer, "appid", entity.getAppid());
		addTag(serializer, "mch_id", entity.getMch_id());
		if (isServiceProvider) {
			addTag(serializer, "sub_mch_id", entity.getSub_mch_id());
		}
		addTag(serializer, "nonce_str", entity.getNonce_str());
		addTag(serializer, "sign", entity.getSign());
		addTag(serializer, "body", entity.getBody());
		addTag(serializer, "out_trade_no", entity.getOut_trade_no());
		addTag(serializer, "fee_type", entity.getFee_type());
		addTag(serializer, "total_fee", entity.getTotal_fee());
		addTag(serializer, "spbill_create_ip", entity.getSpbill_create_ip());
		addTag(serializer, "goods_tag", entity.getGoods_tag());
		addTag(serializer, "notify_url", entity.getNotify_url());
		addTag(serializer, "trade_type", entity.getTrade_type());
		addTag(serializer, "product_id", entity.getProduct_id());
		addTag(serializer, "auth_code", entity.getAuth_code());
		serializer.endTag(null, "xml");
		serializer.endDocument();
		return writer.toString();
	}

	/** A parameter the request does not send (null) gets no tag. */
	private static void addTag(XmlSerializer serializer, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		serializer.startTag(null, name);
		serializer.text(value);
		serializer.endTag(null, name);
	}

	/**
	 * POSTs xml encoded in charset, with 10-second connect and read timeouts. The caller gets the
	 * reply stream and must close it; readWeiXinXML does this.
	 */
	public static InputStream postInstream(String path, String xml, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(xml.getBytes(charset));
		out.close();
		// getInputStream throws IOException for an HTTP error status, so only a successful reply
		// reaches the parser.
		return conn.getInputStream();
	}

	/**
	 * Walks the reply once with a pull parser and copies the text of the eight known tags into the
	 * entity. Other tags are ignored, a tag that appears twice keeps its last value, and a field
	 * whose tag is absent stays null.
	 */
	public static WeiResultEntity readWeiXinXML(InputStream in) throws Exception {
		WeiResultEntity entity = new WeiResultEntity();
		XmlPullParser parser = Xml.newPullParser();
		try {
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("return_code".equals(name)) {
					entity.setReturn_code(parser.nextText());
				} else if ("return_msg".equals(name)) {
					entity.setReturn_msg(parser.nextText());
				} else if ("result_code".equals(name)) {
					entity.setResult_code(parser.nextText());
				} else if ("code_url".equals(name)) {
					entity.setCode_url(parser.nextText());
				} else if ("prepay_id".equals(name)) {
					entity.setPrepay_id(parser.nextText());
				} else if ("trade_state".equals(name)) {
					entity.setTrade_state(parser.nextText());
				} else if ("err_code".equals(name)) {
					entity.setErr_code(parser.nextText());
				} else if ("total_fee".equals(name)) {
					entity.setTotal_fee(parser.nextText());
				}
			}
			event = parser.next();
		}
		} finally {
			// Closes the stream even when parsing throws.
			in.close();
		}
		return entity;
	}
}

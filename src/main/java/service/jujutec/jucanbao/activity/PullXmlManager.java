/*
 * Reads and writes small XML files in the app's private files directory. One kind is a per-name
 * dish list, written as dishes/dish elements. The other is a single queue snapshot stored in
 * queueinfo.xml. The writers create or overwrite the file through the Context and return its name.
 * The parsers read attributes by position, not by name, so they depend on the attribute order the
 * writers emit.
 */
package service.jujutec.jucanbao.activity;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.bean.QueueInfo;

public class PullXmlManager {
	/**
	 * Every method uses this field to reach the files directory; after the no-argument constructor
	 * it is null, so any call throws NullPointerException.
	 */
	Context context;
	public PullXmlManager() {}
	public PullXmlManager(Context c) {
		context = c;
	}
	/**
	 * Reads dishname.xml and builds one BooK per dish element. A missing file throws
	 * FileNotFoundException before the try, so there is no stream to close then.
	 */
	public List<BooK> pullParseXml(String dishname)throws XmlPullParserException, IOException {  
	    List<BooK> lists = null;  
	    BooK book =null;  
	    // 由android.util.Xml创建一个XmlPullParser实例  
	    XmlPullParser parser = Xml.newPullParser();  
	    // 将应用files目录下的xml文件读入InputStream  
	    InputStream in = new FileInputStream(context.getFilesDir() + "/" + dishname + ".xml");
	    try {
	    // 设置输入流  
	    
	    parser.setInput(in, "UTF-8");  
	    // 返回当前解析事件的类型  
	    int eventType = parser.getEventType();  
	    // 一直循环到xml文件最后  
	    while (eventType != XmlPullParser.END_DOCUMENT) {  
	        switch (eventType) {  
	        // 第一个事件,START_DOCUMENT:xml文件最开始  
	        case XmlPullParser.START_DOCUMENT:  
	            // START_DOCUMENT is the parser's first event, so a file with no dish elements
	            // still yields an empty list, not null.
	            lists = new ArrayList<BooK>();   
	            break;  
	        // 解析到每个标签的开始位置时  
	        case XmlPullParser.START_TAG:  
	            // 获取xml文件标签名称  
	            String startTagName = parser.getName();  
	            // 如果有标签dish  
	            if ("dish".equals(startTagName)) {  
	       
	                // 实例化一个Book类  
	                book = new BooK();  
	 
	                // Indexes 0 to 3 are read as id, name, price and num, the order pullCreateXml
	                // writes them in; non-numeric text throws NumberFormatException.
	                book.setId(new Integer(parser.getAttributeValue(0)));  
	                book.setName(new String(parser.getAttributeValue(1)));  
	                book.setPrice(new Double(parser.getAttributeValue(2)));  
	                book.setNum(new Integer(parser.getAttributeValue(3)));  
	                      
	            }  
	            break;  
	        // 解析到每个标签的结束位置时  
	        case XmlPullParser.END_TAG:  
	            String endTagName = parser.getName();  
	            // 正好endTagName是”dish“，说明前面读完了一个完整的book，  
	            //将前面解析得到的book对象，存入List中  
	            if ("dish".equals(endTagName)) {  
	                // The book is added at the end tag, after its attributes are set, so each dish
	                // is added exactly once.
	                lists.add(book);  
	                book = null;  
	            }  
	            break;  
	        }  
	  
	        // 进入到下一个标签/事件  
	        eventType = parser.next();  
	    }  
	    return lists;  
	    } finally {
	        in.close();
	    }
	}  
	/**
	 * Overwrites the file and returns its name, for example "menu.xml" for dishname "menu";
	 * String.valueOf makes a null name "null.xml".
	 */
	public String pullCreateXml(String dishname, List<BooK> books)  
	        throws IllegalArgumentException, IllegalStateException, IOException {  
		StringBuilder sb = new StringBuilder(String.valueOf(dishname));
		sb.append(".xml");
	    OutputStream os = context.openFileOutput(sb.toString(), Context.MODE_PRIVATE);
	    try {
	    // 获得序列化器对象  
	    XmlSerializer xmlSerializer = Xml.newSerializer();  
	    // 指定序列化的输出流,连同xml流文件的编码方式  
	    xmlSerializer.setOutput(os, "UTF-8");  
	  
	    // 开始操作XML文件  
	    // 开始文档  
	    xmlSerializer.startDocument("UTF-8", true);  
	  
	    // 写入根标签<dishes>  
	    xmlSerializer.startTag(null, "dishes");  
	    for (BooK book : books) {  
	        // 写到二级标签<dish>  
	        xmlSerializer.startTag(null, "dish");  
	  
	        // 给二级标签加属性  
	        xmlSerializer.attribute(null, "id", book.getId() + "");  
	        xmlSerializer.attribute(null, "name", book.getName() + "");  
	        xmlSerializer.attribute(null, "price", book.getPrice() + "");  
	        xmlSerializer.attribute(null, "num", book.getNum() + "");  
	        xmlSerializer.endTag(null, "dish");  
	  
	    }  
	    // 写<dishes>的结束标记  
	    xmlSerializer.endTag(null, "dishes");  
	  
	    // The finally still closes the stream if a write fails, which can leave a partly written
	    // file.
	    xmlSerializer.endDocument();  
	    } finally {
	        os.close();
	    }
	    return sb.toString();  
	}
	/**
	 * Replaces queueinfo.xml with one queue element holding the mode flag and the three counters,
	 * and returns the fixed file name.
	 */
	public String queueXml(int state, int nowqueue, int totalqueue, int restqueue)  
	        throws IllegalArgumentException, IllegalStateException, IOException {  
		StringBuilder sb = new StringBuilder("queueinfo.xml");
		OutputStream os = context.openFileOutput(sb.toString(), Context.MODE_PRIVATE);
		try {
	    // 获得序列化器对象  
	    XmlSerializer xmlSerializer = Xml.newSerializer();  
	    // 指定序列化的输出流,连同xml流文件的编码方式  
	    xmlSerializer.setOutput(os, "UTF-8");  
	    // 开始操作XML文件  
	    // 开始文档  
	    xmlSerializer.startDocument("UTF-8", true);  
	    // 写入根标签<queue>  
	    xmlSerializer.startTag(null, "queue");  
	    // 写入排队属性  
	    xmlSerializer.attribute(null, "state", state + "");
	    // queueParseXml reads these attributes back by index in this order: state, now, total,
	    // left.
	    xmlSerializer.attribute(null, "now", nowqueue + "");
	    xmlSerializer.attribute(null, "total", totalqueue + "");
	    xmlSerializer.attribute(null, "left", restqueue + "");
	    xmlSerializer.endTag(null, "queue");  
	    xmlSerializer.endDocument();  
		} finally {
			os.close();
		}
	    return sb.toString();  
	}
	/**
	 * Returns null when the file is absent. Otherwise it returns the result from the last queue
	 * element seen, or null if the file holds none.
	 */
	public QueueInfo queueParseXml()  
	        throws XmlPullParserException, IOException {  
	    // 由android.util.Xml创建一个XmlPullParser实例  
	    QueueInfo dis = null;
	    XmlPullParser parser = Xml.newPullParser();  
	    File f = new File(context.getFilesDir(), "queueinfo.xml");
	    if(f.exists()) {
		    InputStream in = new FileInputStream(f);
		    try {
		    // 设置输入流  
		    parser.setInput(in, "UTF-8");  
		    // 返回当前解析事件的类型  
		    int eventType = parser.getEventType();  
		    // 一直循环到xml文件最后  
		    while (eventType != XmlPullParser.END_DOCUMENT) {  
		        switch (eventType) {  
		        case XmlPullParser.START_TAG:
		            // 获取xml文件标签名称
		        	String startTagName = parser.getName(); 
		            // 如果有标签queue
		        	if("queue".equals(startTagName)) {
		        		dis = new QueueInfo();
		            	// Index 1 is the now counter and index 3 the left counter, matching
		            	// queueXml; non-integer text throws NumberFormatException.
		            	dis.setstate(Integer.parseInt(parser.getAttributeValue(0)));
		            	dis.setnowqueue(Integer.parseInt(parser.getAttributeValue(1)));
		        		dis.settotalqueue(Integer.parseInt(parser.getAttributeValue(2)));
		        		dis.setleftqueue(Integer.parseInt(parser.getAttributeValue(3)));
		        	}
		        }
		        // 进入到下一个标签/事件  
		        eventType = parser.next();  
		    }  
		    return dis; 
		    } finally {
		        in.close();
		    }
	    }
	    return null;
	}
}

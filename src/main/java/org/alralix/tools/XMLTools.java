/*
 * writeToFile drives an XmlSerializer over a file under the external storage root, and XMLParser
 * walks pull-parser events to the end of the document, reading each start tag's name, first
 * attribute and text without storing them. Both print exceptions instead of throwing them.
 */
package org.alralix.tools;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XMLTools
{
	// XML序列化
	public static void writeToFile( String filePath)
	{
		XmlSerializer xs = Xml.newSerializer();
		File xmlFile = new File(Environment.getExternalStorageDirectory(),filePath);
		// try-with-resources closes the stream even if serialization throws.
		try (FileOutputStream fos = new FileOutputStream(xmlFile))
		{
			xs.setOutput(fos, "utf-8");
			xs.startDocument("utf-8", true);
			xs.startTag(null, "");
			xs.attribute(null, null, null);
			xs.startTag(null, null);
			xs.text("");
			xs.endTag(null, "");
			xs.endTag(null, "");
			xs.endDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//XML解析
	public static void XMLParser(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			// 逐个读取事件直到文档结束
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG :
						parser.getName();
						// An element may have no attributes.
						if (parser.getAttributeCount() > 0)
						{
							parser.getAttributeValue(0);
						}
						// nextText moves to the element's end tag; an element holding child tags
						// makes it throw, ending the parse in the catch.
						parser.nextText();
						break;
					default :
						break;
				}
				eventType = parser.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}

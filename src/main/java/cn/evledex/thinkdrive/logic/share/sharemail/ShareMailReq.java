/*
 * Builds the XML body for a mail-send request. A root object holds returnInfo, an empty verifyCode
 * and the action "deliver", plus a nested object named attrs. Within attrs, the sender account,
 * recipient, subject and content come from the arguments, and every other field is fixed. Each
 * field is a tag named after its value type (int or string), with a name attribute giving the
 * field name. Any exception during serialization is swallowed, and the method then returns an
 * empty string.
 */
package cn.evledex.thinkdrive.logic.share.sharemail;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ShareMailReq {

	/**
	 * 构造邮件发送请求xml
	 * @param mailName 发送账号
	 * @param mailReceiver 发送的地址
	 * @param mailTheme 邮件主题
	 * @param mailContent 邮件内容
	 * @return xml形式内容
	 */
	public static String buildSendXml(String mailName,String mailReceiver,String mailTheme,String mailContent){
		
		// Stays empty unless serialization reaches the end, so callers receive "" on any failure
		// instead of partial XML.
		String xmlStr  = "";
		XmlSerializer serializer = Xml.newSerializer();  
		StringWriter writer = new StringWriter();  
		 
		try {  
			serializer.setOutput(writer);  
			// Writes the XML declaration with UTF-8 encoding; passing null for standalone leaves
			// that attribute out.
			serializer.startDocument("UTF-8", null);  
			serializer.startTag(null, "object");  
	            
			// returnInfo is fixed at 1; like the int flags inside attrs, it is a constant and does
			// not depend on any argument.
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "returnInfo");  
			serializer.text("1");   
			serializer.endTag(null, "int");  
			            
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "verifyCode");  
			serializer.text("");  
			serializer.endTag(null, "string");  
			            
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "action");  
			serializer.text("deliver");  
			serializer.endTag(null, "string");  
	                    
			// Opens the nested attrs object; every field written up to the first closing object
			// tag belongs to it, not to the root.
			serializer.startTag(null, "object");  
			serializer.attribute(null, "name", "attrs");  
			                
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "account");  
			// The sender account comes from mailName; the recipient, subject and content below are
			// the only other values taken from the caller.
			serializer.text(mailName);  
			serializer.endTag(null, "string");  
			                
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "denyForward");  
			serializer.text("0");  
			serializer.endTag(null, "int");  
			                                    
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "securityLevel");  
			serializer.text("0");  
			serializer.endTag(null, "int");  
			                
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "omid");  
			// omid, mid, cc and bcc are string fields always written with empty text.
			serializer.text("");  
			serializer.endTag(null, "string");  
			               
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "mid");  
			serializer.text("");  
			serializer.endTag(null, "string");  
	        
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "to");  
			serializer.text(mailReceiver);  
			serializer.endTag(null, "string");  
			              
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "cc");  
			serializer.text("");  
			serializer.endTag(null, "string");  
			              
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "bcc");  
			serializer.text("");  
			serializer.endTag(null, "string");  
	                
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "subject");
			serializer.text(mailTheme);  
			serializer.endTag(null, "string");  
			                
			serializer.startTag(null, "string");  
			serializer.attribute(null, "name", "content");  
			serializer.text(mailContent);  
			serializer.endTag(null, "string");  
	                
			// From here on, all int fields get fixed text: isHtml 0, priority 3, signatureId 0,
			// stationeryId 0, saveSentCopy 1, requestReadReceipt 0 and normalizeRfc822 0.
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "isHtml");  
	        serializer.text("0");  
			serializer.endTag(null, "int");  
			               
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "priority");  
	        serializer.text("3");  
			serializer.endTag(null, "int");  
			               
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "signatureId");  
	        serializer.text("0");  
			serializer.endTag(null, "int");  
			            
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "stationeryId");  
	        serializer.text("0");  
			serializer.endTag(null, "int");  
			           
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "saveSentCopy");  
	        serializer.text("1");  
			serializer.endTag(null, "int");  
			                
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "requestReadReceipt");  
	        serializer.text("0");  
			serializer.endTag(null, "int");  
			            
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "inlineResources");  
	        // inlineResources and scheduleDate are int-typed fields written with empty text, which
	        // produces empty elements.
	        serializer.text(""); 
			serializer.endTag(null, "int");
			            
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "scheduleDate");  
	        serializer.text("");  
			serializer.endTag(null, "int");  
			        
			serializer.startTag(null, "int");  
			serializer.attribute(null, "name", "normalizeRfc822");  
	        serializer.text("0");  
			serializer.endTag(null, "int");  
			               
			// Closes attrs first and then the root object, mirroring the order in which the two
			// object tags were opened.
			serializer.endTag(null, "object");  
			        
			serializer.endTag(null, "object");
			
			serializer.endDocument();
			// The writer is read only after endDocument, which finishes and flushes the output, so
			// the string holds the complete document.
			xmlStr = writer.toString();
			} catch (Exception e) {  
			
		}
		return xmlStr;
	}
	
	
}

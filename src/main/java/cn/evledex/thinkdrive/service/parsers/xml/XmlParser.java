/*
 * Maps XML into instances of a target class by reflection over Android's pull parser. The list
 * methods build one object per element named by the given tag, and the object methods fill one
 * result and can collect the elements of a List field. The string overloads wrap the text in a
 * byte stream and call the stream overloads. Every value write goes through setXmlAttribute.
 * Caught errors are printed, and the caller gets whatever was built before the failure.
 */
package cn.evledex.thinkdrive.service.parsers.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml解析器
 */
public class XmlParser<T> 
{
	/**
	 * 解析xml为list(xml字符串方式)
	 * @param strXml xml字符串
	 * @param strTag xml字符串中将每行数据转换成实体对象的tag标识,即指从哪行数据开始转换
	 * @param clazz 目标实体类
	 */
	public List<T> getXmlContentList(String strXml,String strTag,Class<T> clazz)
	{
		List<T> lstXml = null;
		// A null string yields null rather than an empty list.
		if(null==strXml)
		{
			lstXml=null;
		}
		else
		{
			ByteArrayInputStream baiStream = new ByteArrayInputStream(strXml.getBytes());
			lstXml = getXmlContentList(baiStream,strTag,clazz);
		}
		return lstXml;
	}
	
	/**
	 * 解析xml为list(文件输入流方式)
	 * @param is  文件输入流
	 * @param strTag  xml字符串中将每行数据转换成实体对象的tag标识,即指从哪行数据开始转换
	 * @param clazz 目标实体类
	 */
	public List<T> getXmlContentList(InputStream is,String strTag,Class<T> clazz)
	{
		XmlPullParser parser = Xml.newPullParser();
		List<T> lstXml = null;
		T t = null;
		
		try {
			// If setInput throws, the catch blocks return null, because the list is only created
			// at the START_DOCUMENT event that follows.
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch (evtType) 
				{
				case XmlPullParser.START_DOCUMENT:
					lstXml = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					
					if(strTag.equals(tag))
					{
						// A matching tag starts a new object through its no-argument constructor,
						// and its attributes go straight into fields; e.g. <item id="3"> sets an
						// int field id to 3.
						t = clazz.newInstance();
						
						int attributeCount = parser.getAttributeCount();
						for (int nIndex = 0; nIndex < attributeCount; ++nIndex) 
						{
							String attributeName = parser.getAttributeName(nIndex);
							String attributeValue = parser.getAttributeValue(nIndex);
							
							setXmlAttribute(t, attributeName, attributeValue);
						} 
					}
					else if(t != null)
					{
						// Inside a matching element, a child's text fills the field of the same
						// name; nextText moves the parser to that child's END_TAG. Children seen
						// before any matching element are ignored.
						setXmlAttribute(t, tag, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if(strTag.equals(parser.getName()))
					{
						// Clearing t stops later siblings from being written into the committed
						// object.
						lstXml.add(t);
						t = null;
					}
					break;
				}
				evtType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// After a caught exception this is the partial list gathered so far.
		return lstXml;
	}
	

	/**
	 * 解析xml为目标实体
	 * @param strXml xml字符串
	 * @param clazz 目标实体类
	 */
	public T getXmlContentObject(String strXml,Class<T> clazz)
	{
		T t = null;
		if(null==strXml)
		{
			t=null;
		}
		else
		{
			ByteArrayInputStream baiStream = new ByteArrayInputStream(strXml.getBytes());
			t = getXmlContentObject(baiStream,clazz);
		}
		return t;
	}
	

	/**
	 * 解析xml为目标实体
	 * @param is  文件输入流
	 * @param clazz 目标实体类
	 */
	public T getXmlContentObject(InputStream is,Class<T> clazz)
	{
		XmlPullParser parser = Xml.newPullParser();
		// t is the result; subT and subListName describe the open list element, and lstXml is the
		// one list they are added to.
		T t = null;
		List<T> lstXml = null;
		T subT = null;
		String subListName = null;
		
		try 
		{
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			Field[] fields = null;
			while(evtType != XmlPullParser.END_DOCUMENT)
			{
				switch (evtType) 
				{
				case XmlPullParser.START_DOCUMENT:
					t=clazz.newInstance();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					
					//通过反射找当前实体中是否有当前tag的字段名称
					//如果为原始数据类型字段(int,long,double等字符型或者数字型)
					//将取到的值转换成相应类型并赋值给当前实体字段属性
					//如果是复杂类型(基本上都为List类型),分别找当前实体中是否有当前字段名称的标签
					//如果有,通过反射机制获取当前实体中此字段的真正类型
					//判断当前字段类型，如果为集合类型（List）将集合实体类型实例化并赋值给字段
					//将取到的字段信息设置到集合子类实体中，子类实体依次加入集合字段中
					//直到结束标签的名称与集合字段当前实体的标签相同表示当前集合的子类数据结束
					//将此子类数据加入到集合中。
					
					if(subT==null)
					{
						// Outside a list element every tag's attributes are copied onto the result
						// and its fields are searched; inside one, only the element class's fields
						// are searched.
						fields = t.getClass().getDeclaredFields();
						
						int attributeCount = parser.getAttributeCount();
						for (int nIndex = 0; nIndex < attributeCount; ++nIndex) 
						{
							String attributeName = parser.getAttributeName(nIndex);
							String attributeValue = parser.getAttributeValue(nIndex);
							
							setXmlAttribute(t, attributeName, attributeValue);
						} 
					}
					else
					{
						fields = subT.getClass().getDeclaredFields();
					}
					
					for(int nIndex=0;nIndex<fields.length;++nIndex)
					{
						// Tags match field names ignoring case, and the first match ends the
						// search; an unmatched tag is skipped, and the parser steps into its
						// content.
						if(fields[nIndex].getName().equalsIgnoreCase(tag))
						{
							Class<?> classType = fields[nIndex].getType();
							if(classType.getName().equals("java.util.List"))
							{
								Type genericType = fields[nIndex].getGenericType();
								
								if (genericType instanceof ParameterizedType)
								{  
				                    ParameterizedType pt = (ParameterizedType) genericType;  
				                    // The first type argument gives the element class, e.g. Item
				                    // for List<Item>.
				                    Class<T> genClazz =  (Class<T>) pt.getActualTypeArguments()[0];
				                    subT = genClazz.newInstance();
				                    subListName = fields[nIndex].getName();
				                    
				                    int attributeCount = parser.getAttributeCount();
									for (int j = 0; j < attributeCount; ++j) 
									{
										String attributeName = parser.getAttributeName(j);
										String attributeValue = parser.getAttributeValue(j);
										
										setXmlAttribute(subT, attributeName, attributeValue);
									}
									
									// The list is created and stored into its field only at the
									// first list element; every later element joins this same
									// list.
									if(lstXml==null)
									{
										lstXml = new ArrayList<T>();
				                    	fields[nIndex].setAccessible(true);
				                    	fields[nIndex].set(t, lstXml);
				                    }
				                }
							}
							else
							{
								if(null!=subT)
								{
									setXmlAttribute(subT, tag, parser.nextText());
								}
								else
								{
									setXmlAttribute(t, tag, parser.nextText());
								}
							}
							break;
						}
					}		
					break;
				case XmlPullParser.END_TAG:
					// The list element closes when the end tag equals the field name ignoring
					// case; for a field items, <items id="1"><title>x</title></items> adds one
					// element with id 1 and title x.
					if(null!=subT&&subListName.equalsIgnoreCase(parser.getName()))
					{
						lstXml.add(subT);
						subT = null;
						subListName = null;
					}
					break;
				}
				evtType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}	
		return t;
	}
	
	/**
	 * Writes one text value into each declared field of the entity's own class whose name equals
	 * attributeName ignoring case, parsing it for the six primitive types. A NumberFormatException
	 * is an IllegalArgumentException, so it is printed and the field keeps its value.
	 */
	private void setXmlAttribute(T enTity,String attributeName,String attributeValue)
	{
		Field[] fields = enTity.getClass().getDeclaredFields();
		
		for(int nIndex=0;nIndex<fields.length;++nIndex)
		{
			if(fields[nIndex].getName().equalsIgnoreCase(attributeName))
			{
				fields[nIndex].setAccessible(true);
				Class<?> classType = fields[nIndex].getType();
				try {
					if(classType == int.class)
					{
						fields[nIndex].setInt(enTity, Integer.parseInt(attributeValue));
					}
					else if(classType == float.class)
					{
						fields[nIndex].setFloat(enTity, Float.parseFloat(attributeValue));
					}
					else if(classType == double.class)
					{
						fields[nIndex].setDouble(enTity, Double.parseDouble(attributeValue));
					}
					else if(classType == long.class)
					{
						fields[nIndex].setLong(enTity, Long.parseLong(attributeValue));
					}
					else if(classType == short.class)
					{
						fields[nIndex].setShort(enTity, Short.parseShort(attributeValue));
					}
					else if(classType == boolean.class)
					{
						fields[nIndex].setBoolean(enTity, Boolean.parseBoolean(attributeValue));
					}
					else
					{
						// Other types get the string as is; a field that cannot hold a String
						// throws IllegalArgumentException, caught below.
						fields[nIndex].set(enTity, attributeValue);
					}
				
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Gives serializable entities a deep copy by writing the object to an in-memory byte stream with
 * Java serialization and reading a fresh instance back; clone() delegates to that copy.
 */
package cn.evledex.thinkdrive.service.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 基础实体类
 * 
 */
public class BaseEntity<T> implements Serializable{
	private static final long serialVersionUID = 1L;


	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Does not call Object.clone, so subclasses need not implement Cloneable, and the result
		// is null when the copy fails.
		return copyEntity();
	}

	@SuppressWarnings("unchecked")
	public T copyEntity(){
		ByteArrayOutputStream bais = null;
		ObjectInputStream ois = null;
		ObjectOutputStream oos = null;
		try {
			//将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
	    	bais = new ByteArrayOutputStream();
	    	oos = new ObjectOutputStream(bais);
	    	// Every object reachable from this must be Serializable, otherwise writeObject throws
	    	// an IOException and the method returns null.
	    	oos.writeObject(this);
	    	//将流序列化成对象
	    	ois = new ObjectInputStream(new ByteArrayInputStream(bais.toByteArray()));
	    	// The cast is unchecked and matches only when a subclass passes its own type, as in
	    	// class Foo extends BaseEntity<Foo>.
	    	return (T) ois.readObject();
	    }
	    catch (IOException e) {
	    	e.printStackTrace();
	    	return null;
	    }
	    catch (ClassNotFoundException e) {
	    	e.printStackTrace();
	    	return null;
	    }
	    finally {
	    	try {
	    		if(bais != null){
	    			bais.close();
	    		}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	try {
	    		if(oos != null){
	    			oos.close();
	    		}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	}
	
}

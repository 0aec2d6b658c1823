package cn.evledex.common.singletonfactory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one lazily built instance per class, made through its no-arg constructor.
 */
public class SingletonFactory {

	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> cls) {
		synchronized (instances) {
			Object obj = instances.get(cls);
			if (obj == null) {
				try {
					Constructor<T> constructor = cls.getDeclaredConstructor();
					constructor.setAccessible(true);
					obj = constructor.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("cannot create singleton " + cls.getName(), e);
				}
				instances.put(cls, obj);
			}
			return (T) obj;
		}
	}

	/**
	 * Forgets every instance; the next getInstance builds a new one.
	 */
	public static void releaseCache() {
		synchronized (instances) {
			instances.clear();
		}
	}
}

package com.almevel.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * 反射工具类.
 */ 
public class ReflectionUtils {
	public ReflectionUtils() {
	}
	/**
	 * 循环向上转型,获取对象的DeclaredField.
	 * 如向上转型到Object仍无法找到, 返回null.
	 * @param object
	 * @param fieldName
	 * @return
	 */
	private static Field getDeclaredField(Object object, String fieldName) {
		Field field = null;
		Class<?> clazz;
		// Walks from the runtime class up through its superclasses and stops before Object, so
		// fields declared on Object are never found. The first class that declares the name wins,
		// so a subclass field hides a parent field of the same name.
		for (clazz = object.getClass(); clazz != Object.class; clazz = clazz
		.getSuperclass()) {
			try {
				field = clazz.getDeclaredField(fieldName);
				return field;
			} catch (Exception e) {
				//这里不用做处理，子类没有该字段可能对应的父类有，都没有就返回null。
			}
		}
		
		return null;
	}

	/**
	 * 直接设置对象属性值, 忽略private/protected修饰符, 也不经过setter.
	 *
	 * @param object
	 * @param fieldName
	 * @param value
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		// The object must not be null, and fieldName must be declared somewhere below Object in
		// its class chain, because getDeclaredField returns null otherwise.
		Field field = getDeclaredField(object, fieldName);
		field.setAccessible(true);
		try {
			field.set(object, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** 
	 * 直接读取对象属性值,忽略private/protected修饰符,也不经过getter. 
	 */
	public static Object getFieldValue(final Object object, final String fieldName) {
		Field field = getDeclaredField(object, fieldName);
		
		field.setAccessible(true);
		Object result = null;
		try {
			result = field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}

	/** 
	 * 循环向上转型,获取对象的DeclaredMethod 
	 * @param object : 子类对象 
	 * @param methodName : 父类中的方法名 
	 * @param parameterTypes : 父类中的方法参数类型 
	 * @return 父类中的方法对象 
	 */  
	  
	private static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes){  
	    Method method = null;  
	      
	    // Same upward walk as getDeclaredField. parameterTypes must match the declared types
	    // exactly, so a primitive parameter needs int.class, not Integer.class.
	    for(Class<?> clazz = object.getClass() ; clazz != Object.class ; clazz = clazz.getSuperclass()) {  
	        try {  
	            method = clazz.getDeclaredMethod(methodName, parameterTypes);  
	            return method;   
	        } catch (Exception e) {    
	        	//这里不用做处理，子类没有该字段可能对应的父类有，都没有就返回null。
	        }   
	    }  
	      
	    return null;  
	}
	
	/** 
     * 直接调用对象方法, 而忽略修饰符(private, protected, default)
     * @param object : 子类对象 
     * @param methodName : 父类中的方法名 
     * @param parameterTypes :父类中的方法参数类型 
     * @param parameters :父类中的方法参数 
     * @return 父类中方法的执行结果 
     */  
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {  
        //根据 对象、方法名和对应的方法参数 通过反射 调用上面的方法获取 Method 对象  
        Method method = getDeclaredMethod(object, methodName, parameterTypes);  
          
        // The result is null when no method matches, when the call fails, or when the method
        // itself returns null or is void. Callers cannot tell these cases apart.
        if(method != null) {  
            //抑制Java对方法进行检查,主要是针对私有方法而言  
            method.setAccessible(true);  

            // InvocationTargetException wraps whatever the invoked method itself threw.
            try {  
                //调用object 的 method 所代表的方法，其方法的参数是 parameters    
                return method.invoke(object, parameters);  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }   
            catch (InvocationTargetException e) {   
                e.printStackTrace();    
            }   
        }  
          
        return null;  
    }  
}

/*
 * Converts between database row maps, Record objects and JavaBeans, using Column annotations on
 * the fields declared by the bean class. getRecordFromDB copies each annotated column into a
 * Record under the field's name. getBeanFromDB creates the bean and calls the setter whose
 * property name matches each annotated field, converting the value with transform and toNumber.
 * recordsToBeanList relies on Record.toBean instead. getInstance returns one lazily created shared
 * instance.
 */
package org.lorvalix.bsp.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.core.BeanCache;
import org.lorvalix.next.dao.Column;
import org.lorvalix.next.data.Record;

/**
 *
 * Record与JavaBean转换工具类
 *
 */
public class RecordUtil
{

    static private RecordUtil recordUtil = null;

    /**
     * Created on the first call and reused afterwards; the class keeps no per-instance state.
     */
    public static RecordUtil getInstance(){
        if(recordUtil == null){
            recordUtil = new RecordUtil();
        }
        return recordUtil;
    }

    /**
     * A null array gives null rather than an empty list; otherwise the list keeps the array's
     * order.
     */
    public List recordsToBeanList(Record[] records, Class beanClass){
		if(records == null){
			return null;
		}
		List list = new ArrayList();
		for(int i=0; i<records.length; i++){
			list.add(records[i].toBean(beanClass));
		}
		return list;
	}

	public Record getRecordFromDB(Map mapFromDb, Class beanClass) {
        Record record = new Record();
		// getDeclaredFields covers only fields declared on beanClass itself, not inherited ones.
		Field[] fieldsTmp = beanClass.getDeclaredFields();
        for(int cCount=0;cCount<fieldsTmp.length;cCount++) {
        Column annotation = fieldsTmp[cCount].getAnnotation(Column.class);
        // 没有Column注解的字段不对应数据库列
        if(annotation == null){
        	continue;
        }
        String fieldName = fieldsTmp[cCount].getName();
        String col = annotation.name();
        // A missing or null column becomes an empty string, so every annotated field appears in
        // the Record.
        if(mapFromDb.get(col)==null){
        	record.set(fieldName,"");
        }
        else{
        	record.set(fieldName,mapFromDb.get(col));
     	   }
         }
     return record;
   }
    @SuppressWarnings("unchecked")
	private PropertyDescriptor[] getPropertyDescriptor(Class beanClass){
		PropertyDescriptor[] pds;
		BeanCache.BeanData beanData = new BeanCache.BeanData();
		try {
			// The BeanData is created on each call and serves only to carry the BeanInfo within
			// this method.
			beanData.beanInfo = Introspector.getBeanInfo(beanClass,Object.class);
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
		pds = (PropertyDescriptor[])beanData.beanInfo.getPropertyDescriptors();
		return pds;
    }

    /**
     * Converts a column value to a setter parameter type. null stays null, and String targets get
     * the value unchanged even when it is not a String. Booleans accept a Boolean or parse its
     * text, so "TRUE" gives true and "yes" gives false.
     */
    private Object transform(Class propertyType, Object obj) {
        if (obj == null) {
            return null;
        }
        if (propertyType == String.class) {
            return obj;
        }
        if (propertyType == boolean.class || propertyType == Boolean.class) {
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
            return Boolean.parseBoolean(String.valueOf(obj));
        }
        // Other non-numeric object types, such as dates, pass through unchanged, except that an
        // empty string becomes null; primitives and Number types go to toNumber.
        if (!propertyType.isPrimitive() && !Number.class.isAssignableFrom(propertyType)) {
        	if(obj.equals("") ){
        		return null;
        	}
            return obj;
        }
       return toNumber(propertyType, obj);
    }

    private Object toNumber(Class propertyType, Object obj) {
    	// An empty string counts as no value and becomes null.
    	if(obj.equals("") ){
    		return null;
    	}
        if (propertyType == int.class || propertyType == Integer.class) {
            if (obj instanceof Number) {
                // Numbers are narrowed with the Number accessors, which truncate: a Double 3.7
                // becomes 3 for an int setter. Text is parsed instead and throws
                // NumberFormatException when it is not a number.
                return ((Number) obj).intValue();
            }
            return Integer.parseInt(String.valueOf(obj));
        }
        if (propertyType == float.class || propertyType == Float.class) {
            if (obj instanceof Number) {
                return ((Number) obj).floatValue();
            }
            return Float.parseFloat(String.valueOf(obj));
        }
        if (propertyType == double.class || propertyType == Double.class) {
            if (obj instanceof Number) {
                return ((Number) obj).doubleValue();
            }
            return Double.parseDouble(String.valueOf(obj));
        }
        if (propertyType == Long.class || propertyType == long.class) {
            if (obj instanceof Number) {
                return ((Number) obj).longValue();
            }
            return Long.parseLong(String.valueOf(obj));
        }
        if (propertyType == short.class || propertyType == Short.class) {
            if (obj instanceof Number) {
                return ((Number) obj).shortValue();
            }
            return Short.parseShort(String.valueOf(obj));
        }
        if (propertyType == byte.class || propertyType == Byte.class) {
            if (obj instanceof Number) {
                return ((Number) obj).byteValue();
            }
            return Byte.parseByte(String.valueOf(obj));
        }
        // BigDecimal and BigInteger are built from the text form, so a Double 0.1 becomes
        // BigDecimal 0.1 rather than its exact binary value.
        if (propertyType == BigDecimal.class) {
            return new BigDecimal(String.valueOf(obj));
        }
        if (propertyType == BigInteger.class) {
            return new BigInteger(String.valueOf(obj));
        }
        // Any other target reaching here, such as AtomicInteger or primitive char, gets the value
        // unchanged.
        return obj;
    }

    @SuppressWarnings("unchecked")
	public Object getBeanFromDB(Map mapFromDb,Class beanClass)
	{
		Object newBean = null;
		//新建newBean
		try{
			// Needs an accessible no-argument constructor; a failure is rethrown as
			// RuntimeException.
			newBean = beanClass.newInstance();
		}
		catch(InstantiationException e){
			throw new RuntimeException(e);
		}catch(IllegalAccessException e){
			throw new RuntimeException(e);
		}
		//取得所有字段
		Field [] fieldsTmp = beanClass.getDeclaredFields();
		Map method = new HashMap();

		PropertyDescriptor[] pds = getPropertyDescriptor(beanClass);
		for(int i=0;i<pds.length;i++)
		{
			// getWriteMethod is null for read-only properties; such entries are filtered out by
			// the null check below.
			method.put(pds[i].getName(),pds[i].getWriteMethod());
		}
		
 		for(int cCount=0;cCount<fieldsTmp.length;cCount++)
		{
			//取得该字段的Column注释
			Column annotation = fieldsTmp[cCount].getAnnotation(Column.class);
			if(annotation!= null)
			{
				String fieldName = fieldsTmp[cCount].getName();
				String col = annotation.name();
				Object colMapValue = null;
				Method recMethod = null;
				//判断该字段的set方法是否存在
				Method fielgetMethod = (Method)method.get(fieldName);
				// Only fields whose name matches a property with a setter are filled; an annotated
				// field without one is skipped without error.
				if(fielgetMethod != null){
					recMethod = fielgetMethod;
					if(recMethod.getParameterTypes().length != 0){
						 
							// A null column leaves the field at its constructor default, whereas
							// getRecordFromDB writes an empty string.
							if( mapFromDb.get(col) == null){
							}
							else{
								colMapValue = mapFromDb.get(col);
								// The value is converted to the setter's first parameter type
								// before the reflective call. An exception thrown by the setter
								// arrives as InvocationTargetException and is rethrown unchecked.
								colMapValue = transform(recMethod.getParameterTypes()[0],colMapValue);
								try{
									recMethod.invoke(newBean, new Object []{colMapValue});
								}
								catch(IllegalArgumentException e){
									throw new RuntimeException(e);
								}catch(IllegalAccessException e){
									throw new RuntimeException(e);
								}catch(InvocationTargetException e){
									throw new RuntimeException(e);
								}
							}
						 
					}
				}
			}
		}
		return newBean;
	}
    
	

}

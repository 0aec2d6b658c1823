/*
 * Holds the mapping for one table column: its database column name, the model field it maps to,
 * and that field's getter and setter methods.
 */
package cn.evledex.common.database.vo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColumnInfo {
    /**
     * The fields are public, so they can be changed directly as well as through the setters.
     */
    public String columnName;
    public Field field;
    public Method getterMethod;
    public Method setterMethod;
    
    // sqlite数据库中的字段名
    public final String getColumnName()
    {
        return columnName;
    }
    public final void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }
    // model中的属性名
    public final void setField(Field field)
    {
        this.field = field;
    }
    public final void setGetterMethod(Method getterMethod)
    {
        this.getterMethod = getterMethod;
    }
    public final Field getField()
    {
        return field;
    }
    public final void setSetterMethod(Method setterMethod)
    {
        this.setterMethod = setterMethod;
    }
    public final Method getGetterMethod()
    {
        return getterMethod;
    }
    public final Method getSetterMethod()
    {
        return setterMethod;
    }
}

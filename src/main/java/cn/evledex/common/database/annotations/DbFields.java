package cn.evledex.common.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a model field to a table column. Without columnName the field name is the column name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFields {
	/** 数据库字段名 */
	String columnName() default "";

	/** "true": the column is filled by sqlite, a value of 0 is not written */
	String autoIncrement() default "false";

	/** "true": the field is not stored */
	String ignore() default "false";
}

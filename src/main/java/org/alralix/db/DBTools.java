/*
 * Builds SQLite DDL text from the annotations on an entity class: a create statement, a drop
 * statement and the table name, each empty when the class lacks Table. getCreateSql puts the
 * primary key column first, then maps every other annotated field in declared order to a column
 * type, with the first matching annotation deciding.
 */
package org.alralix.db;

import java.lang.reflect.Field;

import org.alralix.annomation.ColumnBinary;
import org.alralix.annomation.ColumnBoolean;
import org.alralix.annomation.ColumnDate;
import org.alralix.annomation.ColumnDouble;
import org.alralix.annomation.ColumnFloat;
import org.alralix.annomation.ColumnInt;
import org.alralix.annomation.ColumnLong;
import org.alralix.annomation.ColumnPrimaryKey;
import org.alralix.annomation.ColumnString;
import org.alralix.annomation.ColumnText;
import org.alralix.annomation.Table;

public class DBTools {

    public static String getCreateSql(Class clazz) {
        String sql = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table tableAnnotation = (Table) clazz.getAnnotation(Table.class);
            String tableName = tableAnnotation.TableName();
            Field[] fields = clazz.getDeclaredFields();
            String content = getContent(fields);
            // Cuts the trailing comma: table "user" with key id and a ColumnString name of length
            // 20 gives "create table user (id<key type text>,name varchar(20) )". With no
            // annotated fields content is empty, lastIndexOf gives -1 and substring throws.
            content = content.substring(0, content.lastIndexOf(","));
            sql = "create table " + tableName + " (" + content + " )";
        }
        return sql;
    }

    private static String getContent(Field[] fields) {
        String content = "";
        for (Field field : fields) {
            field.setAccessible(true);
            // Only the first field carrying both ColumnPrimaryKey and ColumnInt is written, with
            // the type text from its TYPE().getContent(); the break leaves any later one out.
            if (field.isAnnotationPresent(ColumnPrimaryKey.class) && field.isAnnotationPresent(ColumnInt.class)) {
                ColumnPrimaryKey primaryKey = field.getAnnotation(ColumnPrimaryKey.class);
                content += field.getName() + primaryKey.TYPE().getContent() + ",";
                break;
            }
        }
        for (Field field : fields) {
            field.setAccessible(true);
            // Fields with both ColumnInt and ColumnPrimaryKey are skipped here, having been placed
            // first; a field with several column annotations gets only the first type in this
            // chain, and unannotated fields get no column.
            if (field.isAnnotationPresent(ColumnInt.class) && !field.isAnnotationPresent(ColumnPrimaryKey.class)) {
                content += field.getName() + " integer,";
            } else if (field.isAnnotationPresent(ColumnText.class)) {
                content += field.getName() + " text,";
            } else if (field.isAnnotationPresent(ColumnFloat.class)) {
                content += field.getName() + " float,";
            } else if (field.isAnnotationPresent(ColumnDouble.class)) {
                content += field.getName() + " double,";
            } else if (field.isAnnotationPresent(ColumnString.class)) {
                ColumnString columnString = field.getAnnotation(ColumnString.class);
                int length = columnString.length();
                content += field.getName() + " varchar(" + length + "),";
            } else if (field.isAnnotationPresent(ColumnDate.class)) {
                content += field.getName() + " date,";
            } else if (field.isAnnotationPresent(ColumnBinary.class)) {
                content += field.getName() + " blob,";
            } else if (field.isAnnotationPresent(ColumnBoolean.class)) {
                content += field.getName() + " boolean,";
            } else if (field.isAnnotationPresent(ColumnLong.class)) {
                content += field.getName() + " NUMBER,";
            }
        }
        return content;
    }


    /**
     * Produces a drop statement for the Table name, or "" without the annotation.
     */
    public static String getDeleteSql(Class clazz) {
        String sql = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table tableAnnotation = (Table) clazz.getAnnotation(Table.class);
            String tableName = tableAnnotation.TableName();
            sql = "drop table if exists " + tableName;
        }
        return sql;
    }

    /**
     * Returns "" for a class without Table; BaseDao.init takes this name for every statement it
     * builds.
     */
    public static String getTableName(Class clazz) {
        String TableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table tableAnnotation = (Table)clazz.getAnnotation(Table.class);
            TableName = tableAnnotation.TableName();
        }
        return TableName;
    }
}

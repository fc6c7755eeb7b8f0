/*
 * Maps one annotated entity class to an SQLite table by reflection and runs its inserts, updates,
 * deletes and reads. Construction fixes the table name from the Table annotation, the primary key
 * name, the insert and update statements with ? placeholders, and per-field column positions. The
 * entity-based save and upDate bind field values in the same field order those statements were
 * built in, and reads turn each cursor row back into an entity through getEntityFromCursor. All
 * methods share one database handle: when isTransaction is false most of them close it when they
 * finish, so openDataBase must hand in an open database before the next call.
 */
package org.alralix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alralix.annomation.ColumnInt;
import org.alralix.annomation.ColumnPrimaryKey;
import org.alralix.annomation.Table;
import org.alralix.tools.BeanTools;

public abstract class BaseDao<T extends Serializable> implements AbstractDao<T> {

	/**
	 * When true, calls leave the shared database open so several operations can run on one handle;
	 * when false, each write or released read closes it afterwards.
	 */
	private boolean isTransaction = false;

    /**
     * Handle shared by every operation; closeDatabase closes it but keeps the reference, so
     * openDataBase is how later calls get an open one.
     */
    private SQLiteDatabase dataBase = null;

    protected Class<T> entityClass;

    protected String tableName;

    protected String saveSql;

    protected String updateSql;

    /**
     * Column used in every key-based where clause; stays "id" unless init finds a field carrying
     * both ColumnPrimaryKey and ColumnInt.
     */
    protected String mPrimaryKey = "id";

    /**
     * Column index of each field from BeanTools.getAllField, in that order, as filled by
     * initFieldPostion.
     */
    protected int[] fieldPostion;

    /**
     * Takes the entity class from the subclass's generic type via BeanTools.getGenericClass, then
     * runs the shared setup.
     */
    @SuppressWarnings("unchecked")
	protected BaseDao(Context context, SQLiteDatabase database, boolean isTransaction) {
        entityClass = (Class<T>) BeanTools.getGenericClass(this.getClass());
        init(database, isTransaction);
    }

	/**
	 * The entity class is given directly, so no generic subclass is needed; setup is the same.
	 */
	public BaseDao(Context context, SQLiteDatabase database, boolean isTransaction, Class<T> clazz) {
        this.entityClass = clazz;
        init(database, isTransaction);
    }

    public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSaveSql() {
		return saveSql;
	}

	public void setSaveSql(String saveSql) {
		this.saveSql = saveSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}

	/**
	 * The primary key must be set before initSaveSql and initUpdateSql, since both leave out the
	 * column named mPrimaryKey; the database must be set before initFieldPostion, which queries
	 * it.
	 */
	private void init(SQLiteDatabase database, boolean isTransaction) {
        tableName = DBTools.getTableName(entityClass);
        if (!"".equals(getPrimaryValue(entityClass))) {
            this.setPrimaryKey(getPrimaryValue(entityClass));
        }
        saveSql = initSaveSql();
        dataBase = database;
        this.isTransaction = isTransaction;
        updateSql = initUpdateSql();
        fieldPostion = initFieldPostion();
    }

    /**
     * Returns the name of the first declared field carrying both ColumnPrimaryKey and ColumnInt,
     * or "" when the class lacks Table or no field matches, in which case init keeps the default
     * key.
     */
    private String getPrimaryValue(Class clazz) {
        String value = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ColumnPrimaryKey.class) && field.isAnnotationPresent(ColumnInt.class)) {
                    value = field.getName();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Swaps in a new handle and transaction mode; needed after any call that closed the previous
     * handle.
     */
    public void openDataBase(SQLiteDatabase database, boolean isTransaction) {
        this.dataBase = database;
        this.isTransaction = isTransaction;
    }

    /**
     * A failed insert throws: the SQLException as it is, a reflection error wrapped in a
     * RuntimeException.
     */
    @Override
    public void save(T entity) {
        try {
            dataBase.execSQL(saveSql, getSaveValue(entity));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on failure too, so outside a transaction the handle is closed even when the
            // insert throws.
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
    }

    /**
     * Returns the new row id as SQLiteDatabase.insert gives it (-1 when it reports failure), or 0
     * when an exception was caught and printed.
     */
    public long save(ContentValues content) {
        long result = 0;
        try {
            result = dataBase.insert(tableName, null, content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return result;
    }

    @Override
    public void remove(Object... primaryKeys) {
        try {
            // With no keys nothing is executed, though the finally block still closes the handle
            // outside a transaction.
            if (primaryKeys.length > 0) {
                // 生成删除的条件字符，例如：?,?,?,?
                StringBuilder str = new StringBuilder();
                for (Object object : primaryKeys) {
                    str.append("?").append(",");
                }
                // Drops the trailing comma: keys (3, 7) give "?,?," then "?,?", so the statement
                // ends in "in(?,?)" with both keys bound in order.
                str.deleteCharAt(str.length() - 1);
                // 执行删除操作
                dataBase.execSQL("delete from " + tableName + " where " + mPrimaryKey + " in(" + str + ")", primaryKeys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
    }

    /**
     * Deletes rows whose given column equals value and returns the count removed, or 0 after a
     * caught exception; the column name is concatenated, only the value is bound.
     */
    public int removeByField(String field, String value) {
        int result = 0;
        try {
            result = dataBase.delete(tableName, field + "=?", new String[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return result;
    }

    /**
     * key is a full where clause with ? marks and value supplies their arguments; returns rows
     * deleted, 0 after a caught exception.
     */
    public int removeByCondition(String key, String[] value) {
        try {
            return dataBase.delete(tableName, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return 0;
    }

    public void removeBySQL(String sql) {
        try {
           dataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
    }

    /**
     * Updates the row whose key column matches the given string; returns rows changed, 0 when none
     * matched or an exception was caught.
     */
    public int updateByPrimaryKey(String primaryKeyValue, ContentValues values) {
        int result = 0;
        try {
            result = dataBase.update(tableName, values, mPrimaryKey + "=?", new String[]{primaryKeyValue});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return result;
    }

    /**
     * conditionSQL and args go straight to SQLiteDatabase.update; returns rows changed, or 0 after
     * a caught exception.
     */
    public int update(ContentValues values, String conditionSQL, String[] args) {
        try {
            return dataBase.update(tableName, values, conditionSQL, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return 0;
    }

    @Override
    public void upDate(T entity) {
        try {
            // Binds the non-key fields then the Integer key, matching the where clause at the end
            // of updateSql; errors, including those from reading fields, are printed, not thrown.
            dataBase.execSQL(updateSql, getUpdateValue(entity));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
    }

    public boolean isExistsById(String primaryVale) {
        try {
            // isExistsByField and isExistsBySQL already release the handle outside a transaction,
            // and this finally closes it once more.
            return this.isExistsByField(mPrimaryKey, primaryVale);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return false;
    }

    public boolean isExistsByField(String fieldName, String fieldValue) {
        boolean result = false;
        StringBuilder sql = new StringBuilder();
        // For field "name" this gives "SELECT COUNT(*) FROM <table> WHERE name =?" with fieldValue
        // bound.
        sql.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ").append(fieldName).append(" =?");
        try {
            result = this.isExistsBySQL(sql.toString(), new String[]{fieldValue});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isTransaction) {
                this.closeDatabase(null);
            }
        }
        return result;
    }

    /**
     * Expects a query whose first column is a count: true only when the first row holds a value
     * above 0; no row or an exception gives false.
     */
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        boolean result = false;
        Cursor ca = null;
        try {
            ca = dataBase.rawQuery(sql, selectionArgs);
            if (ca.moveToFirst()) {
                result = ca.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(ca);
        }
        return result;
    }

    @Override
    public T queryByPrimaryKey(Object primaryKeyValue){
        // The key is bound as its string form. Only the cursor is closed here; the handle stays
        // open whatever isTransaction is.
        Cursor cursor = dataBase.rawQuery("select * from " + tableName + " where " + mPrimaryKey + "=?", new String[]{String.valueOf(primaryKeyValue)});
        try {
            // No row for the key gives null.
            return cursor.moveToNext() ? getEntityFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }


    /**
     * Maps only the first row, or returns null when there is none; query errors propagate, but
     * release still runs.
     */
    public T queryForObject(String sql, String[] value) {
        Cursor cursor = null;
        T result = null;
        try {
            cursor = dataBase.rawQuery(sql, value);
            if(cursor.moveToFirst()){
                result = getEntityFromCursor(cursor);
            }
        } finally {
            release(cursor);
        }
        return result;
    }



    @Override
    public List<T> queryPageData(int pageNumber, int pageSize) {
        List<T> lisTable = new ArrayList<T>(0);
        // SQLite reads "limit ?, ?" as offset then count, so pageNumber is a row offset:
        // pageNumber 2 with pageSize 10 returns at most the 3rd to 12th rows. Only the cursor is
        // closed afterwards.
        Cursor cursor = dataBase.rawQuery("select * from " + tableName + " limit ?, ?", new String[]{String.valueOf(pageNumber), String.valueOf(pageSize)});
        try {
            while (cursor.moveToNext()) {
                lisTable.add(getEntityFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return lisTable;
    }

    /**
     * Runs caller SQL and maps every row; an empty result gives an empty list, and errors
     * propagate after release.
     */
    public List<T> queryPageData(String sql, String[] value) {
        Cursor cursor = null;
        List<T> lisTable = null;
        try {
            cursor = dataBase.rawQuery(sql, value);
            lisTable = new ArrayList<>();
            while (cursor.moveToNext()) {
                lisTable.add(getEntityFromCursor(cursor));
            }
        } finally {
            release(cursor);
        }
        return lisTable;
    }

    public List<T> queryPageData(String[] columns, String conditionField, String[] conditionValue, String groupByField,
                                 String havingField, String orderByField, String limit) {
        Cursor cursor = null;
        List<T> lisTable = null;
        try {
            // Passes the pieces to SQLiteDatabase.query for this table; fields whose columns are
            // not selected keep their defaults in each entity.
            cursor = dataBase.query(tableName, columns, conditionField, conditionValue,
                    groupByField, havingField, orderByField, limit);
            lisTable = new ArrayList<>();
            while (cursor.moveToNext()) {
                lisTable.add(getEntityFromCursor(cursor));
            }
        } finally {
            release(cursor);
        }
        return lisTable;
    }

    @Override
    public long getCount(String sql, String[] value) {
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, value);
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(cursor);
        }
        return 0;
    }

    /**
     * Fields id, name, age with key id give "insert into <table>(name,age) values(?,?)". Needs at
     * least one non-key field, since deleteCharAt on an empty buffer throws.
     */
    protected String initSaveSql() {
        String[] fieldName = (String[]) BeanTools.getAllField(entityClass).get("fieldName");

        StringBuffer bufferName = new StringBuffer();
        StringBuffer bufferExpr = new StringBuffer();

        for (String s : fieldName) {
            if (!s.equals(mPrimaryKey)) {
                bufferName.append(s).append(',');
                bufferExpr.append("?,");
            }
        }

        bufferName.deleteCharAt(bufferName.length() - 1);
        bufferExpr.deleteCharAt(bufferExpr.length() - 1);

        return "insert into " + tableName + "(" + bufferName.toString() + ") values(" + bufferExpr.toString() + ")";
    }

    protected String initUpdateSql() {
        String[] fieldName = (String[]) BeanTools.getAllField(entityClass).get("fieldName");

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("update " + tableName + " set ");
        for (String s : fieldName) {
            if (!s.equals(mPrimaryKey)) {
                sqlBuffer.append(s).append("=?, ");
            }
        }
        // With fields id, name, age the loop leaves "set name=?, age=?, "; removing the character
        // at length-2 drops the last comma but keeps the space, so the text runs on as "age=?
        // where id=?".
        sqlBuffer.deleteCharAt(sqlBuffer.length() - 2);
        sqlBuffer.append("where " + mPrimaryKey + "=?");
        return sqlBuffer.toString();
    }

    /**
     * Values follow the field order used by initSaveSql, skipping the key; the array has one slot
     * fewer than the fields, so exactly one field name must equal mPrimaryKey.
     */
    protected Object[] getSaveValue(T t) throws IllegalAccessException, NoSuchFieldException {
        String[] fieldName = (String[]) BeanTools.getAllField(entityClass).get("fieldName");
        int length = fieldName.length;
        Object[] values = new Object[length - 1];
        int index = 0;
        for (int i = 0; i < length; i++) {
            if (mPrimaryKey.equals(fieldName[i])) {
                continue;
            }
            values[index] = BeanTools.getPrivateProperty(t, fieldName[i]);
            index++;
        }
        return values;
    }

    /**
     * The key is read as an Integer and moved to the last slot to bind the trailing "where id=?":
     * name "a", age 3, id 5 give {"a", 3, 5}.
     */
    protected Object[] getUpdateValue(T t) throws Exception {
        String[] fieldName = (String[]) BeanTools.getAllField(entityClass).get("fieldName");
        int length = fieldName.length;
        Object[] values = new Object[length - 1];
        int index = 0;
        int primaryKey = 0;
        for (int i = 0; i < length; i++) {
            if (mPrimaryKey.equals(fieldName[i])) {
                primaryKey = (Integer) BeanTools.getPrivateProperty(t, fieldName[i]);
                continue;
            }
            values[index] = BeanTools.getPrivateProperty(t, fieldName[i]);
            index++;
        }
        Object[] newValue = new Object[length];
        System.arraycopy(values, 0, newValue, 0, values.length);
        newValue[length - 1] = primaryKey;
        return newValue;
    }


    /**
     * Reads at most two rows just to learn column indexes; with an empty table the array stays all
     * zeros, any exception gives null, and getColumnIndex yields -1 for a field with no column.
     */
    protected int[] initFieldPostion() {
        int[] result = null;
        try {
            Map<Object, Object> map = BeanTools.getAllField(entityClass);//获取此类中的所有字段
            String[] fieldName = (String[]) map.get("fieldName");
            int len = fieldName.length;
            result = new int[len];

            Cursor cursor = dataBase.rawQuery("select * from " + tableName + " limit ?, ?", new String[]{"0", "2"});
            if (cursor.moveToNext()) {
                for (int i = 0; i < len; i++) {
                    result[i] = cursor.getColumnIndex(fieldName[i]);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Needs a no-arg constructor on entityClass. Each field is found by name among the cursor's
     * own columns. A byte[] field takes the blob; every other value is read as text and parsed by
     * the field's simple type name. Missing or null columns and unlisted types keep the field's
     * default. On an exception the message is printed and a partly filled or null object is
     * returned.
     */
    public T getEntityFromCursor(Cursor cursor) {
        // Names and types come from one getAllField call, so index i describes the same field in
        // both arrays.
        Map<Object, Object> map = BeanTools.getAllField(entityClass);//获取此类中的所有字段
        String[] fieldName = (String[]) map.get("fieldName");
        Class<?>[] fieldType = (Class<?>[]) map.get("fieldType");
        int len = fieldName.length;
        T result = null;
        try {
            result = entityClass.newInstance();
            String fieldTypeName;
            String db_data;
            for (int i = 0; i < len; i++) {
                fieldTypeName = fieldType[i].getSimpleName();
                int index = cursor.getColumnIndex(fieldName[i]);
                // A blob cannot be read as text, so byte[] is read apart below.
                db_data = index == -1 || "byte[]".equals(fieldTypeName) ? null : cursor.getString(index);
                if (db_data != null) {
                    if ("String".equals(fieldTypeName)) {
                        BeanTools.setFieldValue(result, fieldName[i],db_data);
                    } else if ("int".equals(fieldTypeName)) {
                        BeanTools.setFieldValue(result, fieldName[i] , Integer.parseInt(db_data));
                    } else if ("long".equals(fieldTypeName)) {
                        BeanTools.setFieldValue(result, fieldName[i], Long.parseLong(db_data));
                    } else if ("float".equals(fieldTypeName)) {
                        BeanTools.setFieldValue(result, fieldName[i], Float.parseFloat(db_data));
                    } else if ("double".equals(fieldTypeName)) {
                        BeanTools.setFieldValue(result, fieldName[i], Double.parseDouble(db_data));
                    } else if ("boolean".equals(fieldTypeName)) {
                        // Boolean.parseBoolean is true only for "true" in any letter case, so a
                        // stored "1" maps to false.
                        BeanTools.setFieldValue(result, fieldName[i], Boolean.parseBoolean(db_data));
                    }
                } else if (index != -1 && "byte[]".equals(fieldTypeName)) {
                    BeanTools.setFieldValue(result, fieldName[i], cursor.getBlob(index));
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return result;
    }


	/**
	 * Runs a statement without bind arguments; errors are printed, not thrown, and the handle is
	 * closed outside a transaction.
	 */
	public void execSQL(String sql) {
		try {
		    dataBase.execSQL(sql);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (!isTransaction) {
		        this.closeDatabase(null);
		    }
		}
	}

	/**
	 * Same as the single-argument form, with bindArgs filling the statement's ? marks in order.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		try {
		    dataBase.execSQL(sql, bindArgs);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (!isTransaction) {
		        this.closeDatabase(null);
		    }
		}
	}

	public String getPrimaryKey() {
		return mPrimaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.mPrimaryKey = primaryKey;
	}

	/**
	 * Closes the cursor, and outside a transaction the database with it.
	 */
	private void release(Cursor cursor) {
		if (!isTransaction) {
			this.closeDatabase(cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Closes the handle before the cursor, whatever isTransaction is; a null cursor or database is
	 * skipped.
	 */
	public void closeDatabase(Cursor cursor) {
	    if (dataBase != null) {
            dataBase.close();
        }
		if (null != cursor) {
			cursor.close();
		}
	}

}

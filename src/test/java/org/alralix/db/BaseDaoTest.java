/*
 * Exercises BaseDao and DBTools on an in-memory SQLite database built from the annotated User and
 * Photo classes. DBTools turns the annotations into create and drop SQL, and the DAO maps rows to
 * and from the fields. The isTransaction flag decides whether a write leaves the database open.
 */
package org.alralix.db;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

import org.alralix.annomation.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    /**
     * id is an autoincrement primary key, so the three saves below get ids 1, 2 and 3.
     */
    @Table(TableName = "user")
    public static class User implements Serializable {
        @ColumnPrimaryKey
        @ColumnInt
        private int id;
        @ColumnString(length = 20)
        private String name;
        @ColumnInt
        private int age;

        public User() {
        }

        User(String name, int age) {
            this.name = name;
            this.age = age;
        }
    }

    @Table(TableName = "photo")
    public static class Photo implements Serializable {
        @ColumnPrimaryKey
        @ColumnInt
        private int id;
        @ColumnBinary
        private byte[] data;
    }

    /**
     * Only the database and isTransaction are passed on; the entity class is not named here, while
     * the Photo DAO below passes Photo.class explicitly.
     */
    static class UserDao extends BaseDao<User> {
        UserDao(SQLiteDatabase database, boolean isTransaction) {
            super(null, database, isTransaction);
        }
    }

    @Test
    public void savesReadsUpdatesCountsAndRemoves() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DBTools.getCreateSql(User.class));
        UserDao dao = new UserDao(db, true);
        dao.save(new User("a", 1));
        dao.save(new User("b", 2));
        dao.save(new User("c", 3));

        User b = dao.queryByPrimaryKey(2);
        assertEquals("b", b.name);
        assertEquals(2, b.age);
        b.name = "bb";
        b.age = 20;
        dao.upDate(b);
        assertEquals("bb", dao.queryByPrimaryKey(2).name);
        assertEquals(20, dao.queryByPrimaryKey(2).age);

        // the first argument is the offset
        List<User> page = dao.queryPageData(1, 5);
        assertEquals(2, page.size());
        assertEquals(2, page.get(0).id);
        assertEquals(3, page.get(1).id);

        assertEquals(3, dao.getCount("select count(*) from user", null));
        // Removes ids 1 and 3, leaving only id 2 with age 20.
        dao.remove(1, 3);
        assertEquals(1, dao.getCount("select count(*) from user where age > ?", new String[]{"1"}));
        assertEquals(1, dao.queryPageData(0, 5).size());

        // columns are found by name, and a key with no row gives null
        User part = dao.queryForObject("select age, name from user", null);
        assertEquals("bb", part.name);
        assertEquals(20, part.age);
        assertNull(dao.queryByPrimaryKey(1));

        // a byte[] field reads back its blob; a failed insert throws
        db.execSQL("create table photo (id integer primary key autoincrement, data blob not null)");
        BaseDao<Photo> photos = new BaseDao<Photo>(null, db, true, Photo.class) {};
        Photo photo = new Photo();
        photo.data = new byte[]{1, 2, 3};
        photos.save(photo);
        assertArrayEquals(new byte[]{1, 2, 3}, photos.queryByPrimaryKey(1).data);
        assertThrows(SQLiteConstraintException.class, () -> photos.save(new Photo()));
        // The failed insert adds no row.
        assertEquals(1, photos.getCount("select count(*) from photo", null));
    }

    @Test
    public void sqlAndTransactionRules() {
        assertEquals("create table user (id integer primary key autoincrement,name varchar(20),age integer )",
                DBTools.getCreateSql(User.class));
        assertEquals("drop table if exists user", DBTools.getDeleteSql(User.class));
        // A class without @Table yields an empty string.
        assertEquals("", DBTools.getCreateSql(String.class));

        // outside a transaction every write closes the database
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DBTools.getCreateSql(User.class));
        new UserDao(db, false).save(new User("a", 1));
        assertFalse(db.isOpen());
    }
}

/*
 * Stores the logged-in user in a local SQLite table through ORMLite. One instance is kept per
 * application context. add clears the table before inserting, so it holds at most one row, and
 * query returns that row. Every method except the constructor logs an SQLException and carries on
 * instead of throwing.
 */
package com.galnedex.project.lovefamily.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 登录用户的本地存储 (表 t_user, 只保存当前登录的一个用户)
 */
public class UserDao {
    private static final String DB_NAME = "lovefamily.db";
    private static UserDao instance;
    private final Context context;
    /**
     * Keyed by a String id; update uses that key to choose between insert and update.
     */
    private final Dao<UserInfoEntity, String> dao;

    /**
     * A failure to open the DAO becomes an IllegalStateException, so getInstance can throw.
     */
    private UserDao(Context context) {
        this.context = context;
        try {
            dao = new DatabaseHelper(context).getDao(UserInfoEntity.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserDao getInstance() {
        return getInstance(MyApplication.getInstance());
    }

    /**
     * Synchronized so that two threads cannot build two instances. A new instance, with a new
     * DatabaseHelper, is built only on the first call or when the application context differs from
     * the stored one.
     */
    public static synchronized UserDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UserDao(app);
        }
        return instance;
    }

    /**
     * 当前登录的用户, 未登录时为 null
     */
    public UserInfoEntity query() {
        try {
            List<UserInfoEntity> users = dao.queryForAll();
            // Only the first row is read; add keeps the table at one row at most.
            return users.isEmpty() ? null : users.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录后保存用户, 替换之前登录的用户
     */
    public void add(UserInfoEntity user) {
        // Clears the table before inserting. If create then fails, the table is left empty and
        // query returns null.
        delete();
        try {
            dao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(UserInfoEntity user) {
        try {
            // Inserts or updates by id and does not clear other rows.
            dao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    public void delete() {
        try {
            // A delete builder with no where clause removes every row in the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1. onUpgrade does nothing, so a version change would leave the table
            // as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // createTableIfNotExists leaves an existing table and its rows in place.
                TableUtils.createTableIfNotExists(connectionSource, UserInfoEntity.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}

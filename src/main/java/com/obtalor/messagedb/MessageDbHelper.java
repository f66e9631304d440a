/*
 * Keeps one SQLite table of push messages, with at most one row per account and type. saveMessage
 * overwrites that row and increments its "read" column, which works as an unread counter. markRead
 * resets the counter to 0, and setInClosed or clearInClosed change a flag on the same row.
 * queryMessages returns every row for an account as MessageRecord objects. All access goes through
 * a process-wide singleton that opens the writable database once and reuses it.
 */
package com.obtalor.messagedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.logutil.LogUtil;

import java.util.ArrayList;

public class MessageDbHelper extends SQLiteOpenHelper {

	/**
	 * Volatile so the double-checked locking in getInstance never exposes a partly constructed
	 * helper.
	 */
	private static volatile MessageDbHelper instance;
	private SQLiteDatabase database;

	private MessageDbHelper(Context context) {
		// Database version 2; a device holding an older version goes through onUpgrade, which
		// deletes stored messages.
		super(context, "boss.db", null, 2);
	}

	public static MessageDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageDbHelper.class) {
				if (instance == null) {
					// Built once with the first caller's context; later calls ignore the context
					// they pass in.
					instance = new MessageDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Opens the writable database on first use and caches it; every public method calls this
	 * before touching the database.
	 */
	private void openWritable() {
		if (database == null) {
			database = instance.getWritableDatabase();
		}
	}

	public ArrayList<MessageRecord> queryMessages(String account) {
		ArrayList<MessageRecord> records = new ArrayList<>();
		if (TextUtils.isEmpty(account)) {
			return records;
		}
		openWritable();

		// An empty column array selects all columns.
		Cursor cursor = database.query("usertable",	new String[] {}, "uid =?", new String[] { account },null, null, null);

		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			// Rows with empty content are skipped.
			if (!TextUtils.isEmpty(content)) {
				MessageRecord messageRecord = new MessageRecord();
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				int inClosed = cursor.getInt(cursor.getColumnIndex("inClosed"));
				// The stored type must be a numeric string here, since Integer.valueOf throws on
				// anything else.
				messageRecord.setType(Integer.valueOf(type));
				messageRecord.setRead(read);
				messageRecord.setInClosed(inClosed);
				messageRecord.setContent(content);
				records.add(messageRecord);
			}
		}
		cursor.close();
		return records;
	}

	//将已读
	public void markRead(String account,String type) {
		if (TextUtils.isEmpty(account)) {
			return;
		}

		openWritable();
		ContentValues values = new ContentValues();
		values.put("read", 0);
		database.update("usertable", values, "uid =? and type =?", new String[] {account,type});
	}

	//设置对应类型的 inClosed
	public void setInClosed(String account,String type,int inClosed) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		openWritable();
		ContentValues values = new ContentValues();
		values.put("inClosed", inClosed);
		LogUtil.log("=======emptyOne=====", "----改--APP是否活着 改=" + inClosed);

		// 绑定条件
		database.update("usertable", values, "uid =? and type =?", new String[] {account,type});
	}

	public void saveMessage(String content, String account,String type) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		openWritable();
		// Looks up the existing row for this account and type, if there is one.
		Cursor cursor = database.query("usertable", new String[] {},"uid =? and type=?", new String[] { account,type }, null, null,null);

		// 插入数据
		int lastRead  = 0;//保存原有里数据库里未读的消息数
		int lastid  = -1;//保存原有里数据库里id
		// If several rows match, the last one wins for both the counter and the id.
		while (cursor.moveToNext()) {
			lastRead  = cursor.getInt(cursor.getColumnIndex("read"));
			lastid  = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();

		// 内容值
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("uid", account);
		values.put("type", type);
		// The counter grows by one per message; for example, an existing read of 2 becomes 3, and
		// a new row starts at 1.
		values.put("read", lastRead + 1);
		// Each new message clears the inClosed flag for its type.
		values.put("inClosed", 0);
		if (lastid == -1 ){
			database.insert("usertable", null, values);
		}else{
			// 绑定条件
			values.put("id", lastid);
			LogUtil.log("SQLiteBaseHelper", "插入id ="+lastid);
			// replace with the existing id overwrites that row, so only the newest content per
			// type is kept.
			database.replace("usertable", null, values);
		}
		LogUtil.log("SQLiteBaseHelper", "数据库插入成功");
	}

	//将同一类型的 inClosed 清0
	public void clearInClosed(String account, String type) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		openWritable();
		ContentValues values = new ContentValues();
		values.put("inClosed", 0);
		LogUtil.log("=======emptyZero=====", "----改0");

		// 绑定条件
		database.update("usertable", values, "uid =? and type =?", new String[] {account,type});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only id, uid, content, type, read and inClosed are read or written by this class.
		db.execSQL("create table usertable (id integer primary key autoincrement,"+
				"name text, uid text, psw text, content text, type text, read int, inClosed int, time long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored message and counter is lost.
		db.execSQL("drop table if exists usertable");
		onCreate(db);
	}


}

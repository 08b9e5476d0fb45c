/*
 * Opens a prebuilt SQLite file that ships in assets and reads its rto_data table.
 * copyDatabaseFromAssets must run before queryAll so the file already sits at the path
 * SQLiteOpenHelper opens. Because onCreate and onUpgrade do nothing, a missing file would be
 * created empty and the query would find no rto_data table.
 */
package ixrelia.jaankari.rto.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RtoDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Static, so it is shared by all instances and rewritten by each constructor and by
	 * updateDbPath.
	 */
	private static String dbPath = "";
	Context context;

	public RtoDatabaseHelper(Context context) {
		super(context, "rto_database", null, 1);
		this.context = context;
		// This matches where SQLiteOpenHelper keeps a database named "rto_database", the file that
		// the copy has to fill.
		dbPath = this.context.getApplicationInfo().dataDir
				+ "/databases/rto_database";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns a cursor over five columns of every row, in no stated order; the caller has to close
	 * it.
	 */
	public Cursor queryAll() {
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor result = getReadableDatabase().query("rto_data",
				new String[] { "field1", "field2", "field3", "field4", "field5" }, whereClause,
				whereArgs, groupBy, having, orderBy);

		return result;
	}

	// Copies the bundled database from assets on first use
	public void copyDatabaseFromAssets() throws IOException {
		File folder = new File(context.getApplicationInfo().dataDir
				+ "/databases");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String path = dbPath;
		File file = new File(path);
		// Copies only when the file is missing, so an existing file is kept even if the bundled
		// asset has changed.
		if (!file.exists()) {
			InputStream is = context.getAssets().open("rto_database.db");
			OutputStream os = new FileOutputStream(path);
			byte[] buffer = new byte[1024];
			int length;
			// A read of 0 or -1 ends the loop; a failed copy leaves no partial file behind.
			try {
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
			} catch (IOException e) {
				file.delete();
				throw e;
			} finally {
				os.close();
				is.close();
			}
		}
	}

	/**
	 * Recomputes the same path that the constructor builds.
	 */
	public void updateDbPath() {
		dbPath = context.getApplicationInfo().dataDir
				+ "/databases/rto_database";
	}
}

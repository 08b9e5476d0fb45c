/*
 * Stores saved vehicles in the Vhdetailes table of the "DBVahical" SQLite database, keyed by a
 * unique registration number. The schema is at version 11, and any upgrade drops and recreates the
 * table, which removes all saved rows. getAllVehicles reads the columns by position, newest first,
 * and closes the database after reading. insertVehicle catches every failure, so a duplicate
 * registration is dropped without notice.
 */
package ixrelia.jaankari.rto.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class VehicleDatabase extends SQLiteOpenHelper {
	Context context;
	String idColumn = "id";

	public VehicleDatabase(Context context) {
		super(context, "DBVahical", null, 11);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Column order matters: getAllVehicles reads indexes 0 to 10 in this order, so adding or
		// moving a column means changing that mapping too.
		db.execSQL("create table Vhdetailes (" + "id integer primary key,"
				+ "regno text not null unique," + "owname text,"
				+ "vhmodel text," + "regvhdate text," + "vhtype text,"
				+ "vhclass text," + "regauthority text," + "vhage text,"
				+ "vhengno text," + "vhcasino text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing rows are not migrated; a version bump empties the table.
		db.execSQL("DROP TABLE IF EXISTS Vhdetailes");
		onCreate(db);

	}

	public List<Vehicle> getAllVehicles() {
		SQLiteDatabase db = getReadableDatabase();
		// Highest id first, which for an integer primary key is normally the row inserted most
		// recently.
		Cursor cursor = db.rawQuery("SELECT * FROM Vhdetailes order by id DESC", null);
		List<Vehicle> vehicles = new ArrayList<Vehicle>();
		while (cursor.moveToNext()) {
			Vehicle vh = new Vehicle();
			vh.setId(cursor.getInt(0));
			vh.setRegNo(cursor.getString(1));
			vh.setOwnerName(cursor.getString(2));
			vh.setModel(cursor.getString(3));
			vh.setRegDate(cursor.getString(4));
			vh.setVhType(cursor.getString(5));
			vh.setVhClass(cursor.getString(6));
			vh.setRegAuthority(cursor.getString(7));
			vh.setAge(cursor.getString(8));
			vh.setEngineNo(cursor.getString(9));
			vh.setChassisNo(cursor.getString(10));
			vehicles.add(vh);
		}
		cursor.close();
		// Closed after each read, so the next call opens the database again.
		db.close();
		return vehicles;
	}

	public void deleteVehicle(int id) {
		SQLiteDatabase db = getReadableDatabase();

		// An id with no matching row deletes nothing and raises no error.
		db.delete("Vhdetailes", "id = ?",
				new String[] { String.valueOf(id) });
		db.close();

	}

	public void insertVehicle(Vehicle vehicle) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("regno", vehicle.getRegNo());
			values.put("owname", vehicle.getOwnerName());
			values.put("vhmodel", vehicle.getModel());
			values.put("regvhdate", vehicle.getRegDate());
			values.put("vhtype", vehicle.getVhType());
			values.put("vhclass", vehicle.getVhClass());
			values.put("regauthority", vehicle.getRegAuthority());
			values.put("vhage", vehicle.getAge());
			values.put("vhengno", vehicle.getEngineNo());
			values.put("vhcasino", vehicle.getChassisNo());
			// insertOrThrow throws on a constraint failure such as a duplicate regno, and the
			// catch below ignores it, so the caller cannot tell a rejected save from a successful
			// one.
			db.insertOrThrow("Vhdetailes", null, values);
		} catch (Exception e) {

		}
	}
}

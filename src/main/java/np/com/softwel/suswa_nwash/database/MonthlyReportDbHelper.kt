/*
 * Stores monthly functional-status reports, one row per reservoir entry, in the monthlyScheme
 * table of its own SQLite file. Each method opens the helper's database itself. The writers and
 * getReportByDbName close that handle when done, while the list readers leave it open. A single
 * row is found by id together with dbName; otherwise rows are read in bulk as MonthlyData objects,
 * as ids, or as rvtNo values.
 */
package np.com.softwel.suswa_nwash.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import np.com.softwel.suswa_nwash.dataModel.MonthlyData

class MonthlyReportDbHelper(context: Context): SQLiteOpenHelper(context, DATABASENAME, null,  1) {
    override fun onCreate(db: SQLiteDatabase?) {
      // IF NOT EXISTS lets this statement run on a file that already has the table without
      // throwing. Every column except id is NOT NULL, so an insert missing any of them makes
      // insertDataInTable return false.
      val create = "CREATE TABLE IF NOT EXISTS $MONTHLY_SCHEME(" +
              "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
              "uuid TEXT NOT NULL," +
              "dbName TEXT NOT NULL," +
              "proUuid TEXT NOT NULL," +
              "munCode TEXT NOT NULL," +
              "schemeName TEXT NOT NULL," +
              "rvtNo TEXT NOT NULL," +
              "functionalStatus TEXT  NOT NULL," +
              "contactedTo TEXT  NOT NULL," +
              "contactNumber TEXT  NOT NULL," +
              "infoAddedDate TEXT NOT NULL)"
        db?.execSQL(create)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * insert gives the new rowid or -1, so failure maps to false, and the handle is closed after
     * each call.
     */
    fun insertDataInTable(cv: ContentValues?,table_name: String): Boolean {
        val db = this.writableDatabase
        val result = db.insert(table_name, null, cv)
        db.close()
        return result > 0
    }
    /**
     * whereArgs fill the ? placeholders of whereClause in order. update returns the count of
     * changed rows, so a where clause that matches nothing returns false.
     */
    fun updateDataInTable(cv: ContentValues?, tableName: String, whereClause : String, whereArgs : Array<String> ): Boolean {
        val db = this.writableDatabase
        val result = db.update(tableName, cv, whereClause, whereArgs)
        db.close()
        return result > 0
    }
    /**
     * The sqlite_sequence entry is removed as well, so ids restart at 1 after the table is
     * cleared. Failures are only printed.
     */
    fun emptyTable(table_name: String) {
        try {
            val db = this.writableDatabase
            db.execSQL("DELETE FROM $table_name")
            db.execSQL("DELETE FROM sqlite_sequence where name=?", arrayOf(table_name))
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Both id and dbName must match. id is bound as text through toString, so a null id is bound
     * as "null". The vals read from the row shadow the parameters of the same name. Any exception
     * is printed and leaves the result null, and finally closes the database in every case.
     */
    fun getReportByDbName(id: Int?, dbName: String): MonthlyData? {
        val db = this.readableDatabase
        var report: MonthlyData? = null
        try {
            val query = "SELECT * FROM $MONTHLY_SCHEME WHERE id = ? AND dbName = ?"
            val cursor = db.rawQuery(query, arrayOf(id.toString(), dbName))

            if (cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                val uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"))
                val dbName = cursor.getString(cursor.getColumnIndexOrThrow("dbName"))
                val proUuid = cursor.getString(cursor.getColumnIndexOrThrow("proUuid"))
                val munCode = cursor.getString(cursor.getColumnIndexOrThrow("munCode"))
                val schemeName = cursor.getString(cursor.getColumnIndexOrThrow("schemeName"))
                val rvtNo = cursor.getString(cursor.getColumnIndexOrThrow("rvtNo"))
                val functionalStatus = cursor.getString(cursor.getColumnIndexOrThrow("functionalStatus"))
                val contactedTo = cursor.getString(cursor.getColumnIndexOrThrow("contactedTo"))
                val contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"))
                val infoAddedDate = cursor.getString(cursor.getColumnIndexOrThrow("infoAddedDate"))

                report = MonthlyData(
                    id, uuid, dbName, proUuid, munCode, schemeName,
                    rvtNo, functionalStatus, contactedTo, contactNumber, infoAddedDate
                )
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.close()
        }

        return report
    }

    /**
     * Columns are read by position, so the SELECT list order (0 id through 10 infoAddedDate) must
     * match the order of the MonthlyData constructor arguments. An empty table gives an empty
     * list.
     */
    fun getAllMonthlySchemes(): List<MonthlyData> {
        val monthlySchemes = mutableListOf<MonthlyData>()
        val db = this.readableDatabase
        val query = "SELECT id, uuid, dbName, proUuid, munCode, schemeName, rvtNo, functionalStatus, contactedTo, contactNumber, infoAddedDate FROM $MONTHLY_SCHEME"
        val cursor = db.rawQuery(query, null)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val uuid = cursor.getString(1)
                val dbName = cursor.getString(2)
                val proUuid = cursor.getString(3)
                val munCode = cursor.getString(4)
                val schemeName = cursor.getString(5)
                val rvtNo = cursor.getString(6)
                val functionalStatus = cursor.getString(7)
                val contactedTo = cursor.getString(8)
                val contactNumber = cursor.getString(9)
                val infoAddedDate = cursor.getString(10)

                val report = MonthlyData(id, uuid,dbName,proUuid,munCode,schemeName,rvtNo,functionalStatus,contactedTo,contactNumber,infoAddedDate)

                monthlySchemes.add(report)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return monthlySchemes
    }

    fun getAllMonthlyIds(): List<Int> {
        val monthlyIds = mutableListOf<Int>()
        val db = this.readableDatabase
        val query = "SELECT id FROM $MONTHLY_SCHEME"
        val cursor = db.rawQuery(query, null)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                monthlyIds.add(id)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return monthlyIds
    }
    /**
     * tableName is put into the SQL text as given, so it must name a table that has a schemeName
     * column. The method returns an empty string when that table has no rows.
     */
    fun getSchemeName(tableName: String): String {
        val db = this.readableDatabase
        val query = "SELECT schemeName FROM $tableName LIMIT 1"
        val cursor = db.rawQuery(query, null)
        var schemeName = ""
        if (cursor.moveToFirst()) {
            schemeName = cursor.getString(0)
        }
        cursor.close()
        return schemeName
    }
    /**
     * Returns every rvtNo in monthlyScheme. Repeats are kept, because the query has no DISTINCT.
     */
    fun getRvtNo():List<String>{
        val db = this.readableDatabase
        val rvtNo = mutableListOf<String>()
        val cursor = db.rawQuery("SELECT rvtNo FROM $MONTHLY_SCHEME",null)
        if (cursor.moveToFirst()){
            do {
                val id = cursor.getString(0)
                rvtNo.add(id)
            }while (cursor.moveToNext())
        }
        cursor.close()
        return rvtNo
    }

    companion object {
        const val DATABASENAME = "monthlyReport.db"
        const val MONTHLY_SCHEME = "monthlyScheme"
    }
}

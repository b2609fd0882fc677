/*
 * Manages a version-1 SQLite file through SQLiteOpenHelper, creating the three survey tables the
 * first time it opens. Callers write through generic insert, update and empty helpers that take a
 * table name. Survey reads go through readRows plus per-table mapping code, which returns model
 * objects. Every public method opens the database and closes it before returning, so no connection
 * is held between calls.
 */
package np.com.softwel.suswa_nwash.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import np.com.softwel.suswa_nwash.dataModel.GeneralInfo
import np.com.softwel.suswa_nwash.dataModel.SocialInfo
import np.com.softwel.suswa_nwash.dataModel.TechnicalInfo

/**
 * Stores a field survey in three tables that share its uuid and dbName: generalInfo, technicalInfo
 * (with the structure photo as a BLOB) and socialInfo.
 */
class FieldSurveyDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASENAME, null, 1) {
    /**
     * IF NOT EXISTS makes re-running these statements harmless. Every column except id and photo
     * is NOT NULL, so an insert missing any of them is rejected.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE IF NOT EXISTS $GENERAL_INFO(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, dbName TEXT NOT NULL, " +
                "munCode TEXT NOT NULL, fieldVisitDate TEXT NOT NULL, schemeName TEXT NOT NULL, " +
                "proUuid TEXT NOT NULL, intake TEXT NOT NULL, structure TEXT NOT NULL, tapsNo TEXT NOT NULL, " +
                "supplyHour TEXT NOT NULL, meterConnection TEXT NOT NULL, treatmentUnit TEXT NOT NULL, " +
                "beneficiaryHousehold TEXT NOT NULL)")
        // photo is the only nullable column, so a technical row can be stored without an image.
        db?.execSQL("CREATE TABLE IF NOT EXISTS $TECHNICAL_INFO(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, dbName TEXT NOT NULL, " +
                "proUuid TEXT NOT NULL, componentName TEXT NOT NULL, item TEXT NOT NULL, " +
                "otherComponentName TEXT NOT NULL, otherItem TEXT NOT NULL, issue TEXT NOT NULL, " +
                "suggestedSolution TEXT NOT NULL, photo BLOB)")
        db?.execSQL("CREATE TABLE IF NOT EXISTS $SOCIAL_INFO(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, dbName TEXT NOT NULL, " +
                "proUuid TEXT NOT NULL, functionalStatus TEXT NOT NULL, wuscRegistrationRenewal TEXT NOT NULL, " +
                "wuscCompleteness TEXT NOT NULL, wuscMeetingRegularity TEXT NOT NULL, vmwAppointment TEXT NOT NULL, " +
                "wspPlanPrep TEXT NOT NULL, omProcedureImplementation TEXT NOT NULL, agm TEXT NOT NULL, " +
                "sparePartManagement TEXT NOT NULL, wspPlanAnnualReview TEXT NOT NULL, accountManagement TEXT NOT NULL, " +
                "affiliationCooperative TEXT NOT NULL, regularTariffCollection TEXT NOT NULL, fundStatus TEXT NOT NULL, " +
                "waterQuantityAdequate TEXT NOT NULL, waterAccessibleMin TEXT NOT NULL, waterAvailableYear TEXT NOT NULL, " +
                "waterQualityPerNdwqs TEXT NOT NULL, incomeExpenditureRatio TEXT NOT NULL, sscReporting TEXT NOT NULL, " +
                "surveyBy TEXT NOT NULL, submittedOn TEXT NOT NULL)")
    }

    /**
     * With version 1 and an empty body, an existing database keeps the schema it was first created
     * with. Edits to onCreate take effect only where the file is new.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * insert returns the new rowid, or -1 on failure, so true means a row was added. table_name is
     * inserted into the call unchanged.
     */
    fun insertDataInTable(cv: ContentValues?, table_name: String): Boolean {
        val db = this.writableDatabase
        val result = db.insert(table_name, null, cv)
        db.close()
        return result > 0
    }

    /**
     * update returns the number of rows changed, so false means no row matched whereClause with
     * whereArgs.
     */
    fun updateDataInTable(cv: ContentValues?, tableName: String, whereClause: String, whereArgs: Array<String>): Boolean {
        val db = this.writableDatabase
        val result = db.update(tableName, cv, whereClause, whereArgs)
        db.close()
        return result > 0
    }

    fun emptyTable(table_name: String) {
        try {
            val db = this.writableDatabase
            db.execSQL("DELETE FROM $table_name")
            // This table exists because the tables use AUTOINCREMENT. Removing the entry restarts
            // ids, so the next insert gets id 1 again. Any error is only printed, so callers
            // cannot tell whether the table was cleared.
            db.execSQL("DELETE FROM sqlite_sequence where name=?", arrayOf(table_name))
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads every row the query gives, in the order it gives them; the database is closed in every
     * case, and a query error gives the rows read so far.
     */
    private fun <T> readRows(query: String, args: Array<String>, read: (Cursor) -> T): List<T> {
        val db = this.readableDatabase
        val rows = mutableListOf<T>()
        try {
            // use closes the cursor before the finally block closes the database.
            db.rawQuery(query, args).use { cursor ->
                while (cursor.moveToNext()) rows.add(read(cursor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.close()
        }
        return rows
    }

    /**
     * Arguments are positional, so this order must match the GeneralInfo constructor's. A missing
     * column makes getColumnIndexOrThrow throw, and readRows catches that.
     */
    private fun generalInfo(c: Cursor) = GeneralInfo(
        c.getInt(c.getColumnIndexOrThrow("id")), c.text("uuid"), c.text("dbName"), c.text("munCode"),
        c.text("fieldVisitDate"), c.text("schemeName"), c.text("proUuid"), c.text("intake"),
        c.text("structure"), c.text("tapsNo"), c.text("supplyHour"), c.text("meterConnection"),
        c.text("treatmentUnit"), c.text("beneficiaryHousehold")
    )

    /**
     * An empty table gives an empty list. ORDER BY id lists rows in insertion order since the last
     * emptyTable.
     */
    fun getAllGeneralInfo(): List<GeneralInfo> =
        readRows("SELECT * FROM $GENERAL_INFO ORDER BY id", arrayOf(), ::generalInfo)

    /**
     * Both id and dbName must match: for example, id 3 stored under dbName "b" gives null when
     * asked with dbName "a".
     */
    fun getGeneralInfoByDbName(id: Int, dbName: String): GeneralInfo? =
        readRows("SELECT * FROM $GENERAL_INFO WHERE id = ? AND dbName = ?", arrayOf(id.toString(), dbName), ::generalInfo)
            .firstOrNull()

    /**
     * ORDER BY id with LIMIT 1 returns only the earliest row for that dbName. Later technical rows
     * for the same dbName are never read here. No match gives null.
     */
    fun getTechnicalInfoByDbName(dbName: String): TechnicalInfo? =
        readRows("SELECT * FROM $TECHNICAL_INFO WHERE dbName = ? ORDER BY id LIMIT 1", arrayOf(dbName)) { c ->
            TechnicalInfo(
                c.getInt(c.getColumnIndexOrThrow("id")), c.text("uuid"), c.text("dbName"), c.text("proUuid"),
                c.text("componentName"), c.text("item"), c.text("otherComponentName"), c.text("otherItem"),
                c.text("issue"), c.text("suggestedSolution"), c.getBlob(c.getColumnIndexOrThrow("photo"))
            )
        }.firstOrNull()

    /**
     * Follows the same earliest-row rule as getTechnicalInfoByDbName, giving null when no
     * socialInfo row has that dbName.
     */
    fun getSocialInfoByDbName(dbName: String): SocialInfo? =
        readRows("SELECT * FROM $SOCIAL_INFO WHERE dbName = ? ORDER BY id LIMIT 1", arrayOf(dbName)) { c ->
            SocialInfo(
                c.getInt(c.getColumnIndexOrThrow("id")), c.text("uuid"), c.text("dbName"), c.text("proUuid"),
                c.text("functionalStatus"), c.text("wuscRegistrationRenewal"), c.text("wuscCompleteness"),
                c.text("wuscMeetingRegularity"), c.text("vmwAppointment"), c.text("wspPlanPrep"),
                c.text("omProcedureImplementation"), c.text("agm"), c.text("sparePartManagement"),
                c.text("wspPlanAnnualReview"), c.text("accountManagement"), c.text("affiliationCooperative"),
                c.text("regularTariffCollection"), c.text("fundStatus"), c.text("waterQuantityAdequate"),
                c.text("waterAccessibleMin"), c.text("waterAvailableYear"), c.text("waterQualityPerNdwqs"),
                c.text("incomeExpenditureRatio"), c.text("sscReporting"), c.text("surveyBy"), c.text("submittedOn")
            )
        }.firstOrNull()

    /**
     * Each column index is looked up for every row read. A misspelt name throws
     * IllegalArgumentException, which readRows catches.
     */
    private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column))

    /**
     * These table names are used both in the CREATE statements and in every query, so renaming one
     * changes both at once. DATABASENAME is the file name on the device.
     */
    companion object {
        const val DATABASENAME = "fieldSurvey.db"
        const val GENERAL_INFO = "generalInfo"
        const val TECHNICAL_INFO = "technicalInfo"
        const val SOCIAL_INFO = "socialInfo"
    }
}

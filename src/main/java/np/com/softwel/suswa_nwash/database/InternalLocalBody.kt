/*
 * Keeps a local SQLite store of structure records in rvts, plus lookup tables for provinces,
 * districts, municipalities, projects and wards, shared through one process-wide instance from
 * getInstance. Callers fill tables with insertDataInTable and clear them with emptyTable, which
 * also resets the AUTOINCREMENT counter. The query methods then read rvts, mostly filtering by
 * project name or proUuid and by type. Most readers open readableDatabase themselves, but
 * getRVTDetailsFromDB works on a handle passed in by the caller. Values such as lat, lon and ele
 * are stored as TEXT, and only getReservoirLocation turns them into numbers.
 */
package np.com.softwel.suswa_nwash.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import np.com.softwel.suswa_nwash.dataModel.RVTDataGet

/**
 * Opens a SQLite file whose onCreate builds the rvts table and the tables of the syncs, at schema
 * version 1.
 */
class InternalLocalBody(context: Context) : SQLiteOpenHelper(context, DATABASENAME, null, 1) {
    companion object {
        @Volatile
        private var INSTANCE: InternalLocalBody? = null
        const val DATABASENAME = "LocalBody_internal.db"
        const val PROVINCE ="province"
        const val DISTRICTS = "districts"
        const val MUNICIPALITY = "municipality"
        const val WARD = "ward"
        const val PROJECTS = "projects"
        const val RVTS = "rvts"
        fun getInstance(context: Context): InternalLocalBody {
            // The first null check skips the lock once the helper exists. The second check, inside
            // synchronized, stops two threads that both saw null from each building a helper.
            // applicationContext is stored so the singleton does not hold on to an Activity.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: InternalLocalBody(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Every column except id and location is NOT NULL, so an insert that leaves any of them
        // out fails and insertDataInTable returns false.
        val createTablesQuery  = "CREATE TABLE $RVTS(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT NOT NULL," +
                "proUuid TEXT NOT NULL," +
                "proName TEXT NOT NULL," +
                "munName TEXT NOT NULL," +
                "uuid TEXT NOT NULL," +
                "rvtNo TEXT NOT NULL," +
                "location TEXT," +
                "subType TEXT NOT NULL," +
                "condition TEXT NOT NULL," +
                "lat TEXT NOT NULL," +
                "lon TEXT NOT NULL," +
                "ele TEXT NOT NULL)"
        // db is nullable in the signature, and on null each execSQL call is skipped without an
        // error.
        db?.execSQL(createTablesQuery)
        // The tables that the local body, project and ward syncs fill
        db?.execSQL("CREATE TABLE $PROVINCE(id INTEGER PRIMARY KEY AUTOINCREMENT, province_code TEXT, province_name TEXT)")
        db?.execSQL("CREATE TABLE $DISTRICTS(id INTEGER PRIMARY KEY AUTOINCREMENT, province_code TEXT, district_code TEXT, district_name TEXT)")
        db?.execSQL("CREATE TABLE $MUNICIPALITY(id INTEGER PRIMARY KEY AUTOINCREMENT, province_code TEXT, district_code TEXT, mun_code TEXT, mun_name TEXT)")
        db?.execSQL("CREATE TABLE $PROJECTS(id INTEGER PRIMARY KEY AUTOINCREMENT, pro_uuid TEXT, pro_code TEXT, pro_name TEXT)")
        db?.execSQL("CREATE TABLE $WARD(id INTEGER PRIMARY KEY AUTOINCREMENT, ward_no TEXT)")
    }


    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        onCreate(db)

    }

    /**
     * Reads from the handle it is given, not from this helper's own database, and returns an empty
     * list when that handle is null. Rows for the one project name come back in cursor order. use
     * closes the cursor even if getColumnIndexOrThrow throws.
     */
    fun getRVTDetailsFromDB(db: SQLiteDatabase?, proName: String): List<RVTDataGet> {
        val rvtDataList = mutableListOf<RVTDataGet>()
        val query = "SELECT type, rvtNo, subType, lat, lon FROM $RVTS WHERE proName = ?"
        db?.rawQuery(query, arrayOf(proName))?.use { cursor ->
            while (cursor.moveToNext()) {
                val type = cursor.getString(cursor.getColumnIndexOrThrow("type"))
                val rvtNo = cursor.getString(cursor.getColumnIndexOrThrow("rvtNo"))
                val subType = cursor.getString(cursor.getColumnIndexOrThrow("subType"))
                val lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"))
                val lon = cursor.getString(cursor.getColumnIndexOrThrow("lon"))
                val rvtData = RVTDataGet(type, rvtNo, subType, lat, lon)
                rvtDataList.add(rvtData)
            }
        }
        return rvtDataList
    }

    /**
     * Returns the municipality name only when all rvts rows share a single munName. For example,
     * rows "A","A" give "A", rows "A","B" give null, and an empty table gives null.
     */
    fun getMunName(): String? {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT DISTINCT munName FROM $RVTS", null)
        val munName = if (cursor.moveToFirst()) {
            val name = cursor.getString(0)
            if (cursor.moveToNext()) {
                // More than one distinct value found, return null
                cursor.close()
                null
            } else {
                // Only one distinct value found, return it
                name
            }
        } else {
            null
        }
        cursor.close()
        return munName
    }
    /**
     * Lists each distinct project name in rvts in the order SQLite returns them, and gives an
     * empty list for an empty table.
     */
    fun getScheme(): List<String>{
        val db =this.readableDatabase
        val schemeList = mutableListOf<String>()
        val cursor = db.rawQuery("SELECT DISTINCT proName FROM $RVTS",null)

        cursor.use { c->
            if (c.moveToFirst()) {
                // Iterate over all rows
                do {
                    val scheme =
                        c.getString(c.getColumnIndexOrThrow("proName"))
                    schemeList.add(scheme)
                } while (c.moveToNext())
            }
        }
        return  schemeList
    }
    /**
     * insert returns the new rowid, or -1 on failure, so result > 0 turns a failure such as a
     * missing NOT NULL column into false.
     */
    fun insertDataInTable(cv: ContentValues?,table_name: String): Boolean {
        val db = this.writableDatabase
        val result = db.insert(table_name, null, cv)
        db.close()
        return result > 0
    }


    /**
     * When several rows share the project name, the proUuid of the first row returned is used, and
     * no match gives null. also closes the cursor after the value is chosen, on both branches.
     */
    fun getProUuidByName(projectName: String): String? {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT proUuid FROM $RVTS WHERE proName = ?", arrayOf(projectName))
        return if (cursor.moveToFirst()) {
            cursor.getString(0)
        } else {
            null
        }.also {
            cursor.close()
        }
    }
    /**
     * Only rows whose type is exactly "Reservoir" are listed. The = comparison uses SQLite's
     * default case-sensitive collation.
     */
    fun getReservoirByScheme(proUuid: String): List<String> {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT rvtNo FROM $RVTS WHERE proUuid = ? AND type = ?", arrayOf(proUuid, "Reservoir"))
        val reservoirs = mutableListOf<String>()
        if (cursor.moveToFirst()) {
            do {
                val rvtNo = cursor.getString(0)
                reservoirs.add(rvtNo)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return reservoirs
    }

    /**
     * Gives null when no reservoir row matches, and can also give null for a matching row, because
     * location is the one nullable data column.
     */
    fun getLocationName(proUuid: String, rvtNo: String): String? {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT location FROM $RVTS WHERE proUuid = ? AND rvtNo = ? AND type = ?", arrayOf(proUuid, rvtNo, "Reservoir"))
        return if (cursor.moveToFirst()) {
            cursor.getString(0)
        } else {
            null
        }.also {
            cursor.close()
        }
    }

    /**
     * Looks up by rvtNo alone, across all projects and types, and takes the first match. Both
     * texts must parse: lat "27.7" with lon "85.3" gives Pair(27.7, 85.3), while a lon of "abc"
     * makes the whole result null.
     */
    fun getReservoirLocation(rvtNo: String): Pair<Double, Double>? {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT lat, lon FROM $RVTS WHERE rvtNo = ?", arrayOf(rvtNo))
        val location = if (cursor.moveToFirst()) {
            val lat = cursor.getString(0).toDoubleOrNull()
            val lon = cursor.getString(1).toDoubleOrNull()
            if (lat != null && lon != null) {
                Pair(lat, lon)
            } else {
                null
            }
        } else {
            null
        }
        cursor.close()
        return location
    }
    /**
     * Deleting rows leaves the AUTOINCREMENT counter in sqlite_sequence, so that entry is removed
     * too and new ids start again at 1. Errors are printed and swallowed, so the caller gets no
     * signal about whether the clear happened.
     */
    fun emptyTable(table_name: String) {
        try {
            val db = this.writableDatabase
            db.execSQL("delete from $table_name")
            db.execSQL("delete from sqlite_sequence where name=?", arrayOf(table_name))
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * hasTypes is compared exactly against the type column, for example "Reservoir", and the
     * numbers come back as a mutable list in query order.
     */
    fun getRvtNo(proUuid: String,hasTypes:String): MutableList<String>{
        val db = this.readableDatabase
        val rvtList = mutableListOf<String>()
        val cursor = db.rawQuery("SELECT rvtNo FROM $RVTS WHERE proUuid = ? And type =?", arrayOf(proUuid,hasTypes))

        cursor.use { c ->
            if (c.moveToFirst()) {
                // Iterate over all rows
                do {
                    val rvtno =
                        c.getString(c.getColumnIndexOrThrow("rvtNo"))
                    rvtList.add(rvtno)
                } while (c.moveToNext())
            }
        }
        return  rvtList
    }
    fun getStructureType(proUuid : String): List<String>{
        val db = this.readableDatabase
        val typeList = mutableListOf<String>()
        // The column is written proUUid here. SQLite matches column names without regard to case,
        // so this still filters on proUuid.
        val cursor = db.rawQuery("SELECT DISTINCT type FROM $RVTS  WHERE  proUUid = ?", arrayOf(proUuid))

        cursor.use { c ->
            if (c.moveToFirst()) {
                // Iterate over all rows
                do {
                    val type =
                        c.getString(c.getColumnIndexOrThrow("type"))
                    typeList.add(type)
                } while (c.moveToNext())

            }
        }
        // Sorting in String natural order keeps the list in the same order whatever order the rows
        // come back in.
        return  typeList.sorted()
    }
}
